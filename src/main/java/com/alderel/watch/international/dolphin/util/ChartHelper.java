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

/**
 * Styling and data helpers for a seven-day line chart.
 */
public class ChartHelper {

    public static void styleChart(LineChart mLineChart) {
        // Empty description and no-data text leave the chart blank instead of showing the
        // library's default strings.
        mLineChart.setDescription("");//标签
        mLineChart.setBackgroundDrawable(TntApplication.getAppContext().getResources().getDrawable(R.drawable.sport_chart_bg));
        mLineChart.setDrawGridBackground(false);
        mLineChart.setNoDataText("");
        mLineChart.getAxisRight().g(false);//右侧Y轴不显示
        mLineChart.getXAxis().y(false);//X轴绘制时不绘制网格线
        mLineChart.getAxisLeft().y(false);
        mLineChart.getAxisRight().y(false);

        mLineChart.setExtraBottomOffset(20f);
        mLineChart.setExtraRightOffset(30f);
        YAxis leftYAxis = mLineChart.getAxisLeft();
        leftYAxis.x(false);// 不显示数值
        leftYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftYAxis.y(false);
        leftYAxis.h(0);
        leftYAxis.i(10f);
        leftYAxis.j(10f);
        leftYAxis.k(10f);

        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.h(0xff000000);
        xAxis.i(7f);
        // #30FFFFFF is white at alpha 0x30, about 19% opacity.
        xAxis.w(Color.parseColor("#30FFFFFF"));
        xAxis.z(Color.parseColor("#30FFFFFF"));
        xAxis.k(10f);
        xAxis.j(10f);

        // With dragging and scaling off, the chart always shows its full range.
        mLineChart.setDragEnabled(false);// 是否可以拖拽
        mLineChart.setScaleEnabled(false);// 是否可以缩放
        mLineChart.getLegend().g(false);//不显示标签样式

        mLineChart.g(1000);
    }

    public static void setChartData(Context ctx, LineChart mLineChart,ArrayList<Entry> yVals){

        // Labels are Monday first, so the entry with x index 0 falls on Mon and index 6 on Sun.
        ArrayList<String> xVals = new ArrayList<>();
        xVals.add(ctx.getString(R.string.Mon));
        xVals.add(ctx.getString(R.string.Tues));
        xVals.add(ctx.getString(R.string.Wed));
        xVals.add(ctx.getString(R.string.Thur));
        xVals.add(ctx.getString(R.string.Fri));
        xVals.add(ctx.getString(R.string.Sat));
        xVals.add(ctx.getString(R.string.Sun));

        LineDataSet setStepSet = new LineDataSet(yVals, "");
        setStepSet.f0(.2f);
        setStepSet.R(4f);
        setStepSet.e0(3f);
        setStepSet.A(Color.parseColor("#FFFFFF"));
        setStepSet.g0(true);
        setStepSet.B(false);
        setStepSet.F(0);
        setStepSet.d0(Color.parseColor("#FFFFFF"));

        setStepSet.O(true);
        setStepSet.Q(Color.parseColor("#F26D7D"));//F26D7D
        setStepSet.P(255);

        ArrayList<LineDataSet> dataSets = new ArrayList<>();
        dataSets.add(setStepSet);

        LineData data = new LineData(xVals, dataSets);
        mLineChart.setData(data);
        // invalidate() after setData() forces a redraw with the new data.
        mLineChart.invalidate();
    }

    public static void configureAxes(XAxis xAxis, YAxis leftYAxis, int ySteps){
        //Common
        LimitLine ll1 = new LimitLine(0, "");
        // The limit line sits at x value 0 with an empty label.
        ll1.t(2f);
        ll1.s(Color.WHITE);
        ll1.h(Color.WHITE);
        xAxis.l(ll1);

        //Left
        leftYAxis.S(ySteps);
    }

}
