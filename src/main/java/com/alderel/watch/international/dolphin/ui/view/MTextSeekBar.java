/*
 * Seek bar that reads a background bitmap, text color, text size and a position flag from the
 * MSeekBar attributes, then pads itself so the bitmap fits above or below the track. On each draw
 * it rebuilds a label of the progress plus 1000 with the 步 suffix, and measures the label's width
 * and its vertical baseline within the bitmap height. Touch events invalidate the view so these
 * values are recomputed as the thumb moves.
 */
package com.alderel.watch.international.dolphin.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;

import vn.masscom.gpskidwatch.R;

public class MTextSeekBar extends AppCompatSeekBar {

    private float textSize;
    private int textColor;
    private String text;
    private final Paint paint;
    private float textWidth;
    private Bitmap bitmap;
    private float bitmapWidth;
    private float bitmapHeight;
    private float textBaseline;
    private int textPosition;

    public MTextSeekBar(Context context) {
        this(context, null);
    }

    public MTextSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public MTextSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.MSeekBar, defStyle, 0);
        // Iterates only over attributes that are actually present, so fields for absent ones keep
        // Java defaults: bitmap null, sizes 0 and textPosition 0.
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case 1:
                    int id = a.getResourceId(attr, R.mipmap.bg_seekbar_display1);
                    bitmap = BitmapFactory.decodeResource(getResources(), id);
                    bitmapWidth = bitmap.getWidth();
                    bitmapHeight = bitmap.getHeight();
                    break;
                case 2:
                    textColor = a.getColor(attr, Color.WHITE);
                    break;
                case 0:
                    textSize = a.getDimension(attr, 15f);
                    break;
                case 3:
                    textPosition = a.getInt(attr, 1);
                    break;
            }
        }
        a.recycle();
        //paint
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        // A position of 1 puts padding equal to the bitmap height plus 5 px on top; any other
        // value, including the default 0, puts it at the bottom. Left and right padding are each
        // half the bitmap width, so a 60×30 bitmap gives padding 30, 35, 30, 0.
        if (textPosition == 1) {
            this.setPadding((int) Math.ceil(bitmapWidth) / 2, (int) Math.ceil(bitmapHeight) + 5, (int) Math.ceil(bitmapWidth) / 2, 0);
        } else {
            this.setPadding((int) Math.ceil(bitmapWidth) / 2, 0, (int) Math.ceil(bitmapWidth) / 2, (int) Math.ceil(bitmapHeight) + 5);
        }
    }

    private void getTextLocation() {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        int progress = getProgress();
        int startGoal = 1000;      //起始步数

        text = (progress + startGoal) + "步";
        textWidth = paint.measureText(text);
        // Centers the text vertically in the bitmap. Because ascent is negative, this equals half
        // the bitmap height plus half of (|ascent| − descent). For example, height 30, ascent −12
        // and descent 3 give 15 − 3 + 7.5 = 19.5.
        textBaseline = bitmapHeight / 2 - fontMetrics.descent + (fontMetrics.descent - fontMetrics.ascent) / 2;
    }

    @Override
    protected synchronized void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        getTextLocation();
        // Scales the progress drawable's width by progress/max with integer math; for example,
        // width 300, progress 50 and max 100 give 150.
        int thumb_x = getProgressDrawable().getBounds().width() * getProgress() / getMax();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Invalidates before handing the event to the seek bar, so each touch schedules a redraw
        // that rebuilds the label.
        invalidate();
        return super.onTouchEvent(event);
    }
}
