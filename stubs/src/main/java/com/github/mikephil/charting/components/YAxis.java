// Stand-in for MPAndroidChart 2.x YAxis: the value axis on the left or right of the chart.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    protected YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    protected int labelCount = 6;

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    public void setLabelCount(int count) {
        labelCount = count;
    }

    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }
}
