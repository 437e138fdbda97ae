// Stand-in for MPAndroidChart 2.x LineChart: keeps the data and settings the app gives it and
// draws the lines (straight segments, optional fill, circles), the x labels and the x-axis limit
// lines. No touch, drag, zoom, highlight or animation.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends View {
    /**
     * Only the x axis settings are read by onDraw; the y axes, grid lines and legend keep their
     * settings but are never drawn, unlike MPAndroidChart.
     */
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private LineData data;
    private String noDataText = "";
    private float extraBottomOffset;
    private float extraRightOffset;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * Ignored here; MPAndroidChart draws the description text in the chart's lower right corner.
     */
    public void setDescription(String description) {
    }

    /**
     * Ignored here; MPAndroidChart fills the area behind the grid when this is on.
     */
    public void setDrawGridBackground(boolean enabled) {
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setExtraBottomOffset(float offset) {
        extraBottomOffset = offset;
    }

    public void setExtraRightOffset(float offset) {
        extraRightOffset = offset;
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setMarkerView(MarkerView markerView) {
    }

    public void animateX(int durationMillis) {
        invalidate();
    }

    public void setData(LineData data) {
        this.data = data;
    }

    public LineData getData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        if (data == null) {
            paint.setTextSize(12 * density);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float left = getPaddingLeft() + 10 * density;
        float top = getPaddingTop() + 10 * density;
        float right = getWidth() - getPaddingRight() - (10 + extraRightOffset) * density;
        float bottom = getHeight() - getPaddingBottom() - (10 + extraBottomOffset) * density;
        float stepX = (right - left) / Math.max(data.getXVals().size() - 1, 1);
        // The y range always runs from 0 to the largest value, so negative values fall below the
        // plot; with values 5 and 20, scaleY is the height divided by 20 and 5 sits a quarter of
        // the way up, where MPAndroidChart scales between the data's minimum and maximum.
        float max = 0;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getYVals()) {
                max = Math.max(max, e.getVal());
            }
        }
        float scaleY = (bottom - top) / (max > 0 ? max : 1);
        // Labels always go below the plot at every index, whatever the axis position or xOffset,
        // where MPAndroidChart places them by position and skips labels that would overlap.
        if (xAxis.enabled && xAxis.drawLabels) {
            paint.setColor(xAxis.textColor);
            paint.setTextSize(xAxis.textSize * density);
            for (int i = 0; i < data.getXVals().size(); i++) {
                canvas.drawText(data.getXVals().get(i), left + i * stepX, bottom + (xAxis.yOffset + xAxis.textSize) * density, paint);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        // Only the line is drawn; the limit line's label is not written, unlike MPAndroidChart.
        for (LimitLine limitLine : xAxis.limitLines) {
            paint.setColor(limitLine.lineColor);
            paint.setStrokeWidth(limitLine.lineWidth * density);
            canvas.drawLine(left + limitLine.limit * stepX, top, left + limitLine.limit * stepX, bottom, paint);
        }
        for (LineDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getYVals();
            if (entries.isEmpty()) {
                continue;
            }
            Path line = new Path();
            line.moveTo(left + entries.get(0).getXIndex() * stepX, bottom - entries.get(0).getVal() * scaleY);
            for (Entry e : entries) {
                line.lineTo(left + e.getXIndex() * stepX, bottom - e.getVal() * scaleY);
            }
            if (set.drawFilled) {
                Path fill = new Path(line);
                fill.lineTo(left + entries.get(entries.size() - 1).getXIndex() * stepX, bottom);
                fill.lineTo(left + entries.get(0).getXIndex() * stepX, bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.fillColor);
                paint.setAlpha(set.fillAlpha);
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.color);
            paint.setStrokeWidth(set.lineWidth * density);
            canvas.drawPath(line, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.circleColor);
            for (Entry e : entries) {
                canvas.drawCircle(left + e.getXIndex() * stepX, bottom - e.getVal() * scaleY, set.circleSize * density, paint);
            }
        }
    }
}
