// Stand-in for MPAndroidChart 2.x LineDataSet: the entries of one line and how it is drawn. The
// stand-in chart draws straight segments and no value texts, so the cubic and value-text
// settings are not used.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet {
    private final List<Entry> yVals;
    private final String label;
    public int color = 0xff8ceaff;
    public float lineWidth = 1f;
    public int circleColor = 0xff8ceaff;
    public float circleSize = 4f;
    public boolean drawFilled;
    public int fillColor = 0xff8ceaff;
    public int fillAlpha = 85;

    public LineDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setCircleSize(float size) {
        circleSize = size;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public void setFillAlpha(int alpha) {
        fillAlpha = alpha;
    }

    public void setCubicIntensity(float intensity) {
    }

    public void setDrawCubic(boolean enabled) {
    }

    public void setDrawValues(boolean enabled) {
    }

    public void setValueTextColor(int color) {
    }
}
