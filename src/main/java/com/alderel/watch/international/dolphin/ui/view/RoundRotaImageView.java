/*
 * Wraps CircleImageView's drawing in a canvas rotation about the view centre. Nothing here
 * schedules redraws, so how fast the image turns depends on how often callers invalidate.
 */
package com.alderel.watch.international.dolphin.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * Round cover that turns a little further on every draw, so each invalidate() advances the
 * rotation by one degree.
 */
public class RoundRotaImageView extends CircleImageView {

    private float degrees;

    public RoundRotaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Wraps from 359 back to 0.
        degrees = (degrees + 1) % 360;
        canvas.save();
        canvas.rotate(degrees, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
