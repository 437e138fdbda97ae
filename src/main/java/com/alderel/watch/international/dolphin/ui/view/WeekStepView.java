/*
 * Draws a weekly step chart: seven day labels along the bottom, dashed reference lines at 5000 and
 * 10000 steps, one coloured rounded bar per day and its count above it. setSteps stores a
 * seven-element array and requests a redraw, and onDraw draws nothing until that has happened. The
 * vertical scale maxRefer comes from the largest count, and every height maps linearly up from
 * baseY. Layout sizes are measured on the first draw and kept, while the reference-line paths are
 * kept only until the next setSteps.
 */
package com.alderel.watch.international.dolphin.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import vn.masscom.gpskidwatch.R;

public class WeekStepView extends View {

    private int color;
    private Path basePath;
    private final String[] weekLabels = {"一", "二", "三", "四", "五", "六", "日"};
    private Paint paint;
    private int width;
    private int height;
    private int chartWidth;
    private int marginX;
    private int baseY;
    private int scaleHeight;
    private int labelWidth;
    private int maxRefer;
    /**
     * Indexed by day, so sport_color_array needs at least seven entries.
     */
    private int[] colors;
    private Path line5kPath;
    private Path line10kPath;

    private int[] steps;


    public WeekStepView(Context context) {
        this(context, null);
    }

    public WeekStepView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        paint = new Paint();
        if (Build.VERSION.SDK_INT >= 23) {
            color = getResources().getColor(R.color.grey600, null);
        } else {
            color = getResources().getColor(R.color.grey600);
        }
        colors = getResources().getIntArray(R.array.sport_color_array);

    }

    private int getMaxIndex() {
        int maxStep = getMaxStep();

        for (int i = 0; i < steps.length; i++) {
            if (maxStep == steps[i]) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Scale top is 15000 when the week's maximum is at most 15000, otherwise the next multiple of
     * 10000 above the one below it, e.g. 23000 gives 30000 and exactly 20000 also gives 30000.
     */
    private int getMaxRefer() {
        int maxStep = getMaxStep();
        return maxStep <= 15000 ? 15000 : (maxStep / 10000 + 1) * 10000;
    }

    private int getMaxStep() {
        // Seeds from steps[0], so the array must be non-empty; setSteps guarantees seven entries.
        int max = steps[0];
        for (int step : steps) {
            max = Math.max(max, step);
        }

        return max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (steps == null) {
            return;
        }

        // One Paint serves every section, so each section resets it before setting its own style.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(1);
        paint.setTextSize(56);

        // Measured only on the first draw with data, then cached; e.g. width 1000 and height 600
        // give chartWidth 800, marginX 100, scaleHeight 420 and baseY 500. labelWidth uses the
        // text size 56 set above.
        if (width == 0) {
            width = getWidth();
            height = getHeight();
            basePath = new Path();
            basePath.moveTo(0, height);
            basePath.lineTo(width, height);

            chartWidth = width * 8 / 10;
            scaleHeight = height - 180;
            baseY = height - 100;

            marginX = (width - chartWidth) / 2;
            labelWidth = (int) paint.measureText("一");
        }

        for (int i = 0; i < weekLabels.length; i++) {
            // The first label starts at marginX and the last ends at the chart's right edge;
            // vOffset -20 on the bottom-edge path lifts the text 20 px above the view's bottom.
            int startX = (chartWidth - labelWidth) * i / 6 + marginX;
            canvas.drawTextOnPath(weekLabels[i], basePath, startX, -20, paint);
        }

        maxRefer = getMaxRefer();

        // Dashed reference lines at 5k and 10k steps
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 1));
        if (line5kPath == null) {
            line5kPath = new Path();
            // With scaleHeight 420 and maxRefer 15000 the 5k line sits at 500 - 140 = 360 and the
            // 10k line at 500 - 280 = 220.
            line5kPath.moveTo(marginX, baseY - scaleHeight * 5000 / maxRefer);
            line5kPath.lineTo(width - marginX, baseY - scaleHeight * 5000 / maxRefer);
            line10kPath = new Path();
            line10kPath.moveTo(marginX, baseY - scaleHeight * 10000 / maxRefer);
            line10kPath.lineTo(width - marginX, baseY - scaleHeight * 10000 / maxRefer);
        }
        canvas.drawPath(line5kPath, paint);
        canvas.drawPath(line10kPath, paint);

        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setTextSize(32);
        canvas.drawText("5k", width - marginX, baseY - scaleHeight * 5000 / maxRefer, paint);
        canvas.drawText("10k", width - marginX, baseY - scaleHeight * 10000 / maxRefer, paint);

        paint.reset();
        paint.setAntiAlias(true);
        // Bars are a fifteenth of the chart width thick, and round caps extend each one by half
        // that thickness past both ends.
        paint.setStrokeWidth(chartWidth / 15);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (int i = 0; i < steps.length; i++) {
            // Zero or negative counts draw no bar.
            if (steps[i] > 0) {
                int top = baseY - steps[i] * scaleHeight / maxRefer;
                // Keep a minimal visible bar height
                if (baseY - top < 3) {
                    top = baseY - 3;
                }
                paint.setColor(colors[i]);

                // Same x as the label start plus half a label width, so each bar is centred on its
                // day label.
                float stopX = (chartWidth - labelWidth) * i / 6 + marginX + labelWidth / 2;
                canvas.drawLine(stopX, baseY, stopX, top, paint);
            }
        }

        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setTextSize(36);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < steps.length; i++) {
            // The count sits 40 px above the scaled top, computed without the 3 px minimum.
            if (steps[i] != 0) {
                canvas.drawText(String.valueOf(steps[i]),
                        (chartWidth - labelWidth) * i / 6 + marginX + labelWidth / 2,
                        baseY - steps[i] * scaleHeight / maxRefer - 40, paint);
            }
        }
    }

    public void setSteps(int[] steps) {
        // Anything but a non-null seven-element array throws IllegalArgumentException. Clearing
        // line5kPath makes the reference lines rebuild for the new maxRefer, and postInvalidate
        // lets this be called off the UI thread. The array is kept by reference, so later edits to
        // it show on the next draw.
        if (steps != null && steps.length == 7) {
            this.steps = steps;
            line5kPath = null;

            postInvalidate();
        } else {
            throw new IllegalArgumentException("WeekStepView argument err");
        }
    }
}
