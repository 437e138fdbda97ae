/*
 * Draws a rounded button whose fill and centred text depend on one of four states. While
 * downloading or paused it shows a progress bar and two-tone text, and when finished it shows
 * three animated dots after the text. onDraw runs drawBackground and then drawText: drawBackground
 * computes progressRatio for drawText, and drawText stores the text end and baseline that
 * drawBalls reads, so that order matters. animateProgress eases the progress field toward a target
 * with a 500 ms animator. setState starts or ends the dot animators, and window attach and detach
 * do the same. Progress, state and text are carried across instance-state saves by SavedState.
 */
package com.alderel.watch.international.dolphin.ui.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;


import java.util.ArrayList;

import vn.masscom.gpskidwatch.R;

public class DownloadProgressButton extends AppCompatTextView {
    private int maxProgress;
    private int minProgress;
    private float progress = -1.0f;
    private int trackColor;
    private int backgroundColor;
    /**
     * Text drawn centred; replaced by an empty string at draw time when null, and set by
     * animateProgress or setCurrentText.
     */
    private CharSequence currentText;
    /**
     * One of the STATE_ constants; selects the background fill, the text colouring and whether the
     * dots are drawn.
     */
    private int state;
    // 按钮矩形的半径
    private float buttonRadius;
    /**
     * Colour for text over the part of the button the progress fill has not reached; defaults to
     * backgroundColor.
     */
    private int textColor;
    /**
     * Colour for text over the fill, and for all text in idle and finish states; defaults to
     * trackColor.
     */
    private int textCoverColor;
    private ValueAnimator progressAnimator;
    /**
     * Value the progress animator moves progress toward; only set for values inside
     * minProgress..maxProgress.
     */
    private float targetProgress;
    // 矩形绘制区域
    private RectF progressRect;
    // 边框宽度
    private float borderWidth;
    // 是否显示边框
    private boolean showBorder;
    /**
     * progress divided by maxProgress, recomputed by drawBackground on each draw and reused by
     * drawText; with the default max of 100, progress 40 gives 0.4.
     */
    private float progressRatio;
    private LinearGradient textGradient;
    private int ballStyle = 2; // 1 为缩放动画，其余为弹跳动画

    private Paint backgroundPaint;
    private volatile Paint textPaint;
    /**
     * Right edge and baseline of the drawn text, written by drawText and read by drawBalls to
     * place the dots.
     */
    private float textEndX;
    private float textBaseY;
    private ArrayList<ValueAnimator> ballAnimators;
    private final float ballMinRadius = 4.0f;
    private final float ballMaxRadius = 6.0f;
    /**
     * Per-dot radius multipliers changed only by the pulse animators; in bounce style they stay 1.
     */
    private final float[] ballScales = new float[]{1.0f, 1.0f, 1.0f};
    private final float[] ballOffsets = new float[3]; // 弹跳时的纵向位置


    /**
     * Values for state; setState reacts only when the value actually changes.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_FINISH = 3;

    public DownloadProgressButton(Context context) {
        this(context, null);
    }

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) {
            // 编辑状态不继续初始化
            return;
        }
        readAttributes(context, attrs);
        initView();
        initAnimator();
    }

    /**
     * The cast truncates toward zero, so 3 dp at density 1.5 gives 4 px.
     */
    private int dpToPx(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Attributes are read by index into the styleable array: 0 background, 1 track, 2 ball
        // style, 3 border width, 4 radius, 5 text colour, 6 cover colour.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DownloadProgressButton);
        try {
            backgroundColor = array.getColor(0,
                    getResources().getColor(R.color.theme_color));
            trackColor = array.getColor(1, 0xFFFFFFFF);
            buttonRadius = array.getDimension(4, dpToPx(6));
            // The fallbacks pair each text colour with the colour it is drawn over: text on the
            // track defaults to the background colour, text on the background defaults to the
            // track colour.
            textColor = array.getColor(5, backgroundColor);
            textCoverColor = array.getColor(6, trackColor);
            borderWidth = array.getDimension(3, dpToPx(3));
            ballStyle = array.getInt(2, 1);
        } finally {
            // Recycled in finally so the TypedArray is released even if a lookup throws.
            array.recycle();

        }
    }


    private void drawBackground(Canvas canvas) {
        // When the border is shown the rect is inset by the full border width on each side, so the
        // stroke centred on its edge stays inside the view.
        progressRect = new RectF();
        progressRect.left = showBorder ? borderWidth : 0;
        progressRect.top = showBorder ? borderWidth : 0;
        progressRect.right = getMeasuredWidth() - (showBorder ? borderWidth : 0);
        progressRect.bottom = getMeasuredHeight() - (showBorder ? borderWidth : 0);

        // The border is stroked first in the background colour; the fill drawn below uses the same
        // rect.
        if (showBorder) {
            backgroundPaint.setStyle(Paint.Style.STROKE);
            backgroundPaint.setColor(backgroundColor);
            backgroundPaint.setStrokeWidth(borderWidth);
            canvas.drawRoundRect(progressRect, buttonRadius, buttonRadius, backgroundPaint);
        }

        backgroundPaint.setStyle(Paint.Style.FILL);
        switch (state) {
            case STATE_IDLE:
                backgroundPaint.setColor(backgroundColor);
                canvas.drawRoundRect(progressRect, buttonRadius, buttonRadius, backgroundPaint);
                break;
            case STATE_DOWNLOADING:
            case STATE_PAUSE:
                // Example: progress 30 with max 100 gives 0.3; kept in a field because drawText
                // needs the same value to place its colour split.
                progressRatio = progress / (maxProgress + 0.0f);
                backgroundPaint.setColor(trackColor);
                canvas.save();
                canvas.drawRoundRect(progressRect, buttonRadius, buttonRadius, backgroundPaint);
                // SRC_ATOP paints only where the rounded track already has pixels, so the
                // square-cornered progress rect keeps the button's rounded corners.
                PorterDuffXfermode srcAtopMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
                backgroundPaint.setColor(backgroundColor);
                backgroundPaint.setXfermode(srcAtopMode);

                // The fill ends at the rect's right edge scaled by the ratio: right 300 and ratio
                // 0.5 give 150.
                canvas.drawRect(progressRect.left, progressRect.top, progressRect.right * progressRatio, progressRect.bottom, backgroundPaint);
                canvas.restore();
                // The xfermode is cleared so later draws with this paint, such as the border and
                // the other states, composite normally.
                backgroundPaint.setXfermode(null);
                break;
            case STATE_FINISH:
                backgroundPaint.setColor(backgroundColor);
                canvas.drawRoundRect(progressRect, buttonRadius, buttonRadius, backgroundPaint);
                break;
        }
    }


    private void drawText(Canvas canvas) {
        // Centres text vertically: ascent is negative and descent positive, so with ascent -40 and
        // descent 10 the baseline is h/2 - (5 - 20), 15 px below the middle.
        float baseLineY = (canvas.getHeight() >> 1) - ((textPaint.descent() / 2) + (textPaint.ascent() / 2));
        // A null text is replaced before measuring, so measureText and drawText never receive
        // null.
        if (currentText == null) {
            currentText = "";
        }
        float textWidth = textPaint.measureText(currentText.toString());
        textBaseY = baseLineY;
        // Horizontal end of the centred text: width 400 and text width 100 give 250.
        textEndX = (getMeasuredWidth() + textWidth) / 2f;
        switch (state) {
            case STATE_IDLE:
                textPaint.setShader(null);
                textPaint.setColor(textCoverColor);
                canvas.drawText(currentText.toString(), (getMeasuredWidth() - textWidth) / 2.0f, baseLineY, textPaint);
                break;
            case STATE_DOWNLOADING:
            case STATE_PAUSE:
                // x where the progress fill ends, using the ratio drawBackground just computed.
                float progressEndPos = getMeasuredWidth() * progressRatio;
                float textCenterPos = getMeasuredWidth() >> 1;
                float textStartPos = textCenterPos - textWidth / 2f;
                float textEndPos = (getMeasuredWidth() >> 1) + textWidth / 2f;
                // Share of the text width already covered by the fill, (progressEndPos -
                // textStartPos) / textWidth; width 400, text 100 and ratio 0.5 give (200 - 150) /
                // 100 = 0.5.
                float colorOffset = (textWidth / 2f - (getMeasuredWidth() >> 1) + progressEndPos) / textWidth;

                // Three cases: the fill has not reached the text, so it is all textColor; the fill
                // ends inside the text, so the colours split; the fill is past the text, so it is
                // all textCoverColor.
                if (progressEndPos <= textStartPos) {
                    textPaint.setShader(null);
                    textPaint.setColor(textColor);
                } else if (textStartPos < progressEndPos && progressEndPos <= textEndPos) {
                    // Two stops only 0.001 apart give a hard edge: left of colorOffset is
                    // textCoverColor, right of it textColor, and CLAMP extends each colour to its
                    // end of the text.
                    textGradient = new LinearGradient((getMeasuredWidth() - textWidth) / 2f,
                            0,
                            (getMeasuredWidth() + textWidth) / 2f,
                            0,
                            new int[]{textCoverColor, textColor}, new float[]{colorOffset, colorOffset + 0.001f},
                            Shader.TileMode.CLAMP);
                    textPaint.setColor(textColor);
                    textPaint.setShader(textGradient);
                } else {
                    textPaint.setShader(null);
                    textPaint.setColor(textCoverColor);
                }
                canvas.drawText(currentText.toString(), (getMeasuredWidth() - textWidth) / 2.0f, baseLineY, textPaint);
                break;
            case STATE_FINISH:
                textPaint.setShader(null);
                textPaint.setColor(textCoverColor);
                canvas.drawText(currentText.toString(), (getMeasuredWidth() - textWidth) / 2.0f, baseLineY, textPaint);
                // The dots use textPaint right after it is set to textCoverColor, so they match
                // the finished text.
                drawBalls(canvas);
                break;
        }
    }


    /**
     * drawBackground must run before drawText, because it sets the progressRatio that drawText
     * reads.
     */
    private void drawContent(Canvas canvas) {
        drawBackground(canvas);
        drawText(canvas);
    }

    @SuppressLint("ObsoleteSdkInt")
    private void initView() {
        // Progress runs 0..100 and the border is shown by default; callers can change these
        // through the setters.
        maxProgress = 100;
        minProgress = 0;
        progress = 0.0f;
        showBorder = true;
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(50f);
        if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, textPaint);
        }

        state = STATE_IDLE;
        invalidate();
    }

    private void initAnimator() {
        // A single 0→1 animator lasting 500 ms, reused by every animateProgress call.
        progressAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(500);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                // Each frame closes a fraction of the remaining gap, so motion eases out and lands
                // on the target at fraction 1: from 0 toward 100, fraction 0.5 gives 50, then
                // fraction 0.6 gives 50 + 0.6 × 50 = 80.
                progress = progress + (fraction * (targetProgress - progress));
                invalidate();
            }
        });

        // Builds the dot animators from the constructor, so ballAnimators is already set when
        // setState or onAttachedToWindow start them.
        setBallStyle(ballStyle);
    }


    private void startBallAnimators() {
        // Each animator carries its own start delay, so the three dots move out of step.
        for (int i = 0; i < ballAnimators.size(); i++) {
            ballAnimators.get(i).start();
        }
    }

    private void stopBallAnimators() {
        if (ballAnimators != null) {
            for (ValueAnimator animator : ballAnimators) {
                if (animator != null && animator.isStarted()) {
                    // Only started animators are ended, and a null list, as in edit mode, is
                    // skipped.
                    animator.end();
                }
            }
        }
    }

    private void setBallStyle(int ballStyle) {
        this.ballStyle = ballStyle;
        // Style 1 selects pulsing dots; any other value selects bouncing dots.
        if (ballStyle == 1) {
            ballAnimators = createPulseAnimators();
        } else {
            ballAnimators = createBounceAnimators();
        }
    }

    // 球式风格
    public ArrayList<ValueAnimator> createBounceAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        final float bounceHeight = 12.0f;
        int[] delays = {70, 140, 210};
        for (int i = 0; i < 3; i++) {
            // Values are y offsets from the baseline. When built from the constructor no draw has
            // run, so textBaseY is 0 and each dot goes 0 → -12 → 0, rising 12 px and falling back
            // in 600 ms. The start delays are 70 ms apart.
            ValueAnimator animator = ValueAnimator.ofFloat(textBaseY, textBaseY - bounceHeight, textBaseY);
            animator.setDuration(600);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setStartDelay(delays[i]);
            final int index = i;
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each listener writes only its own dot's slot, then schedules a redraw that
                    // drawBalls reads.
                    ballOffsets[index] = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            animators.add(animator);
        }
        return animators;
    }

    // 缩放动画
    public ArrayList<ValueAnimator> createPulseAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        int[] delays = {120, 240, 360};
        for (int i = 0; i < 3; i++) {
            // Each dot's scale goes 1 → 0.3 → 1 over 750 ms, so its radius shrinks from 6 to 1.8
            // px and back; the start delays are 120 ms apart.
            ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.3f, 1.0f);
            animator.setDuration(750);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setStartDelay(delays[i]);
            final int index = i;
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float scale = (Float) animation.getAnimatedValue();
                    ballScales[index] = scale;
                    postInvalidate();
                }
            });
            animators.add(animator);
        }
        return animators;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public float getButtonRadius() {
        return buttonRadius;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public int getMinProgress() {
        return minProgress;
    }

    public float getProgress() {
        return progress;
    }

    public int getState() {
        return state;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextCoverColor() {
        return textCoverColor;
    }

    /**
     * Dot centres sit 10 px past the text end and 16 px apart (12 + 4 per index), so at +10, +26
     * and +42. Each radius is its scale times 6, and each y is its bounce offset from the
     * translated baseline.
     */
    public void drawBalls(Canvas canvas) {
        for (int i = 0; i < 3; i++) {
            canvas.save();
            float cx = textEndX + 10.0f + 12.0f * i + i * 4.0f;
            canvas.translate(cx, textBaseY);
            canvas.drawCircle(0, ballOffsets[i], ballScales[i] * ballMaxRadius, textPaint);
            canvas.restore();
        }
    }


    /**
     * Inside minProgress..maxProgress the text and target are stored and the animator runs from
     * fraction 0, easing from the current progress. Below the range progress becomes 0. Above it
     * progress becomes 100, the text is stored and the view redrawn.
     */
    public void animateProgress(String text, float targetPercent) {
        if (targetPercent >= minProgress && targetPercent <= maxProgress) {
            currentText = text;
            targetProgress = targetPercent;
            if (progressAnimator.isRunning()) {
                // resume() needs API 19; start() then restarts the run from the beginning toward
                // the new target.
                if (Build.VERSION.SDK_INT >= 19) {
                    progressAnimator.resume();
                }
                progressAnimator.start();
            } else {
                progressAnimator.start();
            }
        } else if (targetPercent < minProgress) {
            progress = 0.0f;
        } else if (targetPercent > maxProgress) {
            progress = 100.0f;
            currentText = text;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode()) {
            // 编辑状态不绘制
            return;
        }
        drawContent(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Dots resume on reattach only in the finished state, since detaching ended them.
        if (state == STATE_FINISH && ballAnimators != null) {
            startBallAnimators();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the infinitely repeating dot animators so they stop posting redraws once the view
        // leaves the window.
        stopBallAnimators();
        super.onDetachedFromWindow();
    }


    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects the SavedState built by onSaveInstanceState; any other Parcelable makes the cast
        // throw.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        this.state = ss.state;
        this.progress = ss.progress;
        this.currentText = ss.text;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Progress is stored as an int, so 42.7 comes back as 42; a null text is saved as an empty
        // string.
        return new SavedState(superState, (int) progress, state, currentText == null ? "" : currentText.toString());
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBorderWidth(int borderWidth) {
        // The argument is in dp and is stored in pixels.
        this.borderWidth = dpToPx(borderWidth);
    }

    public void setButtonRadius(float buttonRadius) {
        this.buttonRadius = buttonRadius;
    }


    public void setCurrentText(CharSequence currentText) {
        this.currentText = currentText;
        invalidate();
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setMinProgress(int minProgress) {
        this.minProgress = minProgress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    public void setState(int state) {
        // Only a real change redraws and starts the dot animators on entering STATE_FINISH or ends
        // them on leaving it; setting the current state again does nothing.
        if (this.state != state) {
            this.state = state;
            invalidate();
            if (state == STATE_FINISH) {
                startBallAnimators();
            } else {
                stopBallAnimators();
            }
        }
    }

    @Override
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextCoverColor(int textCoverColor) {
        this.textCoverColor = textCoverColor;
    }

    /**
     * Parcelable holder for progress, state and text; writeToParcel and the Parcel constructor
     * must keep the same order: super state, progress, state, text.
     */
    public static class SavedState extends BaseSavedState {
        private final int progress;
        private final int state;
        private final String text;

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.progress);
            out.writeInt(this.state);
            out.writeString(text);
        }

        /**
         * The platform uses CREATOR to rebuild SavedState objects, and arrays of them, from a
         * Parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public SavedState(Parcelable state, int progress, int bstate, String text) {
            super(state);
            this.progress = progress;
            this.state = bstate;
            this.text = text;
        }

        private SavedState(Parcel in) {
            super(in);
            this.progress = in.readInt();
            this.state = in.readInt();
            this.text = in.readString();
        }
    }

}
