// Stand-in for MPAndroidChart 2.x MarkerView: the layout shown over a highlighted value. The
// stand-in chart has no touch highlighting, so it is inflated but not shown.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

public class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }
}
