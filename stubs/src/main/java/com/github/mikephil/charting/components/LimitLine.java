// Stand-in for MPAndroidChart 2.x LimitLine: a labelled line drawn across the chart at a value.
package com.github.mikephil.charting.components;

public class LimitLine extends ComponentBase {
    public final float limit;
    /**
     * Kept but never drawn; MPAndroidChart writes it beside the line.
     */
    public final String label;
    public float lineWidth = 2f;
    public int lineColor = 0xffed5b5b;

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setLineColor(int color) {
        lineColor = color;
    }
}
