/*
 * performClick disables the view and starts a CountDownTimer whose ticks write the remaining
 * seconds as the text. onFinish and resetCountdown share one path: it cancels the timer and puts
 * back the text saved when the countdown started.
 */
package com.alderel.watch.international.dolphin.ui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * "Send code" label: a click starts a 60 s countdown shown in place of the text, during which the
 * view is disabled. resetCountdown, or the end of the countdown, restores the text.
 */
public class CountdownTextView extends AppCompatTextView {

    private static final long COUNTDOWN_MILLIS = 60 * 1000;

    private CharSequence originalText;
    private CountDownTimer timer;

    public CountdownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        // The countdown starts before the click listeners run, so a listener that calls
        // resetCountdown at once cancels it.
        startCountdown();
        return super.performClick();
    }

    private void startCountdown() {
        originalText = getText();
        setEnabled(false);
        timer = new CountDownTimer(COUNTDOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: 59001 ms left shows 60s, and 58999 ms shows 59s.
                setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                resetCountdown();
            }
        }.start();
    }

    public void resetCountdown() {
        // With no timer running, the text is left as it is and the view is only enabled again.
        if (timer != null) {
            timer.cancel();
            timer = null;
            setText(originalText);
        }
        setEnabled(true);
    }
}
