// Stand-in for the bertsir zbar CameraPreview: the camera view that scans for codes. There is no
// camera here, so it only keeps the callback, whether it runs and the flash state; codes reach the
// app through its ScanCallback or through QRUtils decoding a picked image.
package cn.bertsir.zbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CameraPreview extends FrameLayout {
    private ScanCallback scanCallback;
    private boolean previewing;
    private boolean flashOn;

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanCallback(ScanCallback callback) {
        scanCallback = callback;
    }

    public void start() {
        previewing = true;
    }

    public void stop() {
        previewing = false;
    }

    public void setFlash() {
        flashOn = !flashOn;
    }

    public void setFlash(boolean on) {
        flashOn = on;
    }
}
