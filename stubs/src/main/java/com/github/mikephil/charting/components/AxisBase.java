// Stand-in for MPAndroidChart 2.x AxisBase: grid, labels, axis line and limit lines of an axis.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings sit in public fields here, where MPAndroidChart keeps them protected behind getters.
 */
public abstract class AxisBase extends ComponentBase {
    public boolean drawGridLines = true;
    public boolean drawLabels = true;
    public int gridColor = 0xffc0c0c0;
    public int axisLineColor = 0xffc0c0c0;
    public final List<LimitLine> limitLines = new ArrayList<>();

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public void addLimitLine(LimitLine limitLine) {
        limitLines.add(limitLine);
    }
}
