/*
 * Styles and fills an MPAndroidChart line chart for a seven-day view. styleChart sets the look and
 * turns off interaction. setChartData builds the weekday labels and one filled cubic data set,
 * then redraws. configureAxes adds a marker line and a label count to axes the caller passes in.
 * The three methods share no state; each acts only on the chart or axes it is given.
 */
package com.alderel.watch.international.dolphin.util;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.alderel.watch.international.dolphin.TntApplication;

import java.util.ArrayList;

import vn.masscom.gpskidwatch.R;

public class ChartHelper {

    /**
     * Gets the background drawable from the application context, not from a caller context. Only
     * the left Y axis and the bottom X axis stay enabled.
     */
    public static void styleChart(LineChart mLineChart) {
        mLineChart.setDescription("");//标签
        mLineChart.setBackgroundDrawable(TntApplication.getAppContext().getResources().getDrawable(R.drawable.sport_chart_bg));
        mLineChart.setDrawGridBackground(false);
        mLineChart.setNoDataText("");
        mLineChart.getAxisRight().setEnabled(false);//右侧Y轴不显示
        mLineChart.getXAxis().setDrawGridLines(false);//X轴绘制时不绘制网格线
        mLineChart.getAxisLeft().setDrawGridLines(false);
        mLineChart.getAxisRight().setDrawGridLines(false);

        mLineChart.setExtraBottomOffset(20f);
        mLineChart.setExtraRightOffset(30f);
        YAxis leftYAxis = mLineChart.getAxisLeft();
        leftYAxis.setDrawLabels(false);// 不显示数值
        leftYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftYAxis.setDrawGridLines(false);
        // Color 0 is ARGB with zero alpha, so these labels would stay invisible even if label
        // drawing were turned back on.
        leftYAxis.setTextColor(0);
        leftYAxis.setTextSize(10f);
        leftYAxis.setXOffset(10f);
        leftYAxis.setYOffset(10f);

        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(0xff000000);
        xAxis.setTextSize(7f);
        // #30FFFFFF is white at alpha 0x30 (48 of 255, about 19%), giving a faint grid and axis
        // line.
        xAxis.setGridColor(Color.parseColor("#30FFFFFF"));
        xAxis.setAxisLineColor(Color.parseColor("#30FFFFFF"));
        xAxis.setYOffset(10f);
        xAxis.setXOffset(10f);

        mLineChart.setDragEnabled(false);// 是否可以拖拽
        mLineChart.setScaleEnabled(false);// 是否可以缩放
        mLineChart.getLegend().setEnabled(false);//不显示标签样式

        // Animates along X over 1000 ms each time styling runs.
        mLineChart.animateX(1000);
    }

    /**
     * Entries in yVals are placed by index against the seven labels built here, so indexes 0 to 6
     * map to Mon through Sun. The set is drawn as a white cubic line with hidden values, filled
     * with #F26D7D at full alpha (255).
     */
    public static void setChartData(Context ctx, LineChart mLineChart,ArrayList<Entry> yVals){

        ArrayList<String> xVals = new ArrayList<>();
        xVals.add(ctx.getString(R.string.Mon));
        xVals.add(ctx.getString(R.string.Tues));
        xVals.add(ctx.getString(R.string.Wed));
        xVals.add(ctx.getString(R.string.Thur));
        xVals.add(ctx.getString(R.string.Fri));
        xVals.add(ctx.getString(R.string.Sat));
        xVals.add(ctx.getString(R.string.Sun));

        LineDataSet setStepSet = new LineDataSet(yVals, "");
        setStepSet.setCubicIntensity(.2f);
        setStepSet.setLineWidth(4f);
        setStepSet.setCircleSize(3f);
        setStepSet.setColor(Color.parseColor("#FFFFFF"));
        setStepSet.setDrawCubic(true);
        setStepSet.setDrawValues(false);
        setStepSet.setValueTextColor(0);
        setStepSet.setCircleColor(Color.parseColor("#FFFFFF"));

        setStepSet.setDrawFilled(true);
        setStepSet.setFillColor(Color.parseColor("#F26D7D"));//F26D7D
        setStepSet.setFillAlpha(255);

        ArrayList<LineDataSet> dataSets = new ArrayList<>();
        dataSets.add(setStepSet);

        LineData data = new LineData(xVals, dataSets);
        // invalidate() forces the chart to redraw with the data just set.
        mLineChart.setData(data);
        mLineChart.invalidate();
    }

    public static void configureAxes(XAxis xAxis, YAxis leftYAxis, int ySteps){
        //Common
        LimitLine ll1 = new LimitLine(0, "");
        ll1.setLineWidth(2f);
        ll1.setLineColor(Color.WHITE);
        ll1.setTextColor(Color.WHITE);
        xAxis.addLimitLine(ll1);

        //Left
        leftYAxis.setLabelCount(ySteps);
    }

}
