// Stand-in for MPAndroidChart 2.x XAxis: the axis of the x-index labels.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    protected XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public enum XAxisPosition {
        TOP, BOTTOM
    }
}
