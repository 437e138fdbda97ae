/*
 * Every change of text, focus or the hide flag recomputes whether the icon belongs in the right
 * compound drawable slot. onTouchEvent treats a lift over that slot as a request to clear the
 * text. The icon actually shown, not the flag, decides the hit test, so a hidden icon never clears
 * the text.
 */
package com.alderel.watch.international.dolphin.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * EditText with a clear icon at its right end while it has focus and text; tapping the icon
 * empties the field. setIsHideDelete(true) keeps the icon hidden.
 */
public class DeleteEditText extends AppCompatEditText {

    private final Drawable deleteIcon;
    private boolean hideDelete;

    public DeleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        deleteIcon = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) getTextSize();
        // A square as tall as the text size, in pixels.
        deleteIcon.setBounds(0, 0, size, size);
        updateDeleteIcon();
    }

    public void setIsHideDelete(boolean hideDelete) {
        this.hideDelete = hideDelete;
        updateDeleteIcon();
    }

    private void updateDeleteIcon() {
        // Called from the super constructor through setText, before the fields are set.
        if (deleteIcon == null) {
            return;
        }
        boolean show = !hideDelete && hasFocus() && length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot changes; left, top and bottom drawables set elsewhere are kept.
        setCompoundDrawables(drawables[0], drawables[1], show ? deleteIcon : null, drawables[3]);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateDeleteIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateDeleteIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - deleteIcon.getBounds().width()) {
            Editable text = getText();
            if (text != null) {
                // Clearing fires onTextChanged, which hides the icon again because the length is
                // now 0.
                text.clear();
            }
            // Consuming the up skips EditText's own handling of it; the down and the moves before
            // it already went to super.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
