/*
 * setPercent stores the value and invalidates. onDraw fits a square inside the view, strokes the
 * full track and then draws the progress arc over it in the same bounds.
 */
package com.alderel.watch.international.dolphin.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring showing the share of the step target reached: a grey track and, from the top clockwise,
 * an arc for the percent (capped at a full ring).
 */
public class ThomeStepProgressView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float percent;

    public ThomeStepProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp in pixels. Both rings use this width, so the progress arc covers the track exactly.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.rgb(0xFF, 0x8C, 0x00));
    }

    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = trackPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        // Inset by half the stroke so the stroke stays inside the view. Example: a 200 x 100 px
        // view with a 16 px stroke gives the bounds 58, 8, 142, 92.
        bounds.set((getWidth() - size) / 2 + half, (getHeight() - size) / 2 + half,
                (getWidth() + size) / 2 - half, (getHeight() + size) / 2 - half);
        canvas.drawArc(bounds, 0, 360, false, trackPaint);
        // Starts at -90 degrees, the top. The percent is clamped to 0..100, so 25 sweeps 90
        // degrees and 150 sweeps a full circle; values are percents, not fractions.
        canvas.drawArc(bounds, -90, 360 * Math.max(0, Math.min(percent, 100)) / 100, false, progressPaint);
    }
}
