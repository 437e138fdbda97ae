/*
 * Adds only a constructor to MPAndroidChart's MarkerView, which inflates layoutResource as the
 * marker's content.
 */
package com.alderel.watch.international.dolphin.ui.view;

import android.content.Context;

import com.github.mikephil.charting.components.MarkerView;

/**
 * The step chart's marker, shown in the given layout.
 */
public class CustomMarkerView extends MarkerView {

    public CustomMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
    }
}
