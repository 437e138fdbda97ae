/*
 * TextView that scrolls its single line as a marquee. The constructor sets marquee ellipsizing,
 * focusability and a repeat limit of −1 (repeat forever), and isFocused always returns true, so
 * the marquee runs without real focus. Detaching from the window switches back to end ellipsis.
 */
package com.alderel.watch.international.dolphin.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 跑马灯TextView
 */
public class MarqueeTextView extends AppCompatTextView {

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.setEllipsize(TextUtils.TruncateAt.MARQUEE); // 必须加，否则不能实现跑马灯效果
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.setMarqueeRepeatLimit(-1);
        this.setSingleLine(true);
    }


    /**
     * 设置或取消跑马灯效果
     *
     * @param enabled true:设置  false:取消
     */
    public void setMarquee(boolean enabled) {
        this.setEllipsize(enabled ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
    }

    @Override
    public boolean isFocused() {
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        setMarquee(false);
    }
}
