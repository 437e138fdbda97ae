// Stand-in for the bertsir zbar ScanView: the frame and moving line drawn over the camera view.
// There is no camera here, so it draws nothing; the style setters are accepted and not used.
package cn.bertsir.zbar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ScanView extends FrameLayout {

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(int type) {
    }

    public void setCornerColor(int color) {
    }

    public void setLineSpeed(int speed) {
    }

    public void setLineColor(int color) {
    }

    public void startScan() {
    }

    public void stopScan() {
    }
}
