/*
 * Compound input widget that inflates an icon, a DeleteEditText, a bottom border, a tip text and a
 * mask view into this LinearLayout. It reads the IconEditText XML attributes once in the
 * constructor to configure those children, then exposes setters that forward straight to them. The
 * inner editor's IME Done and Next actions are routed to a single ActionListener, and Done also
 * hides the soft keyboard first. All three constructors chain to the three-argument one, so the
 * children exist before any setter can run.
 */
package com.alderel.watch.international.dolphin.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatTextView;

import com.alderel.watch.international.dolphin.util.CommonUtils;

import java.util.ArrayList;

import vn.masscom.gpskidwatch.R;

public class IconEditText extends LinearLayout {

    /**
     * Inner editor that every text, hint, filter, input-type and focus setter forwards to; its
     * clear control is toggled through setIsHideDelete with the inverse of the show-clear-button
     * flag.
     */
    private final DeleteEditText editText;
    private final Context context;
    private final View bottomBorder;
    private final ImageView icon;
    private final AppCompatTextView tipView;
    private final View maskView;
    /**
     * Null until setEditTextListener is called; the editor-action handler checks for null, so Done
     * and Next are still consumed when no listener is set.
     */
    private ActionListener editTextListener;

    public IconEditText(Context context) {
        this(context, null);
    }

    public IconEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // attachToRoot is true, so the layout's views become direct children of this LinearLayout;
        // the findViewById lookups below depend on this running first.
        LayoutInflater.from(context).inflate(R.layout.view_icon_edit_text, this, true);
        icon = findViewById(R.id.iv_icon);
        editText = findViewById(R.id.ed_text);
        bottomBorder = findViewById(R.id.bottom_border);
        tipView = findViewById(R.id.tv_tip);
        maskView = findViewById(R.id.mast);
        // Must run after the lookups, because it configures the child views they assign.
        applyAttributes(attrs);
    }

    /**
     * Reads the XML attributes once, at construction. A value of -1 means "not set" for resource
     * ids, text size and max length, and null means "not set" for colors, so the matching setter
     * is skipped and the layout's own value stays.
     */
    private void applyAttributes(AttributeSet attrs) {
        // Values are read by position in the R.styleable.IconEditText array; each read supplies
        // its own default for the absent case.
        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.IconEditText);
        int icon = attributes.getResourceId(17, -1);
        String hint = attributes.getString(5);
        // Colors are checked with hasValue because -1 is also a valid ARGB color (opaque white),
        // so it cannot stand for "not set" the way it does for resource ids.
        Integer hintColor = attributes.hasValue(2) ? attributes.getColor(2, -1) : null;
        String text = attributes.getString(4);
        Integer textColor = attributes.hasValue(1) ? attributes.getColor(1, -1) : null;
        // getDimension returns pixels, which is why the size is later applied with COMPLEX_UNIT_PX
        // rather than sp.
        float textSize = attributes.getDimension(0, -1);
        String tipText = attributes.getString(18);
        // The tip color falls back to red, and the tip stays hidden unless its boolean attribute
        // is true.
        int tipTextColor = attributes.getColor(19, Color.RED);
        boolean showTip = attributes.getBoolean(16, false);
        int cursorDrawableRes = attributes.getResourceId(11, -1);
        int backgroundResId = attributes.getResourceId(3, -1);
        int inputType = attributes.getInt(9, InputType.TYPE_CLASS_TEXT);
        int imeOptions = attributes.getInt(10, EditorInfo.IME_ACTION_NEXT);
        int maxLength = attributes.getInt(7, -1);
        // Without the attribute, the editor is limited to one line.
        int maxLines = attributes.getInt(6, 1);
        boolean isEditable = attributes.getBoolean(8, true);
        boolean showBottomBorder = attributes.getBoolean(14, true);
        Integer bottomBorderColor = attributes.hasValue(12) ? attributes.getColor(12, -1) : null;
        boolean showClearBtn = attributes.getBoolean(15, true);
        boolean showMask = attributes.getBoolean(13, false);
        // All attribute reads must happen before recycle; only local variables are used after it.
        attributes.recycle();
        if (backgroundResId != -1) setBackgroundResource(backgroundResId);
        if (cursorDrawableRes != -1)
            CommonUtils.setCursorDrawableRes(editText, cursorDrawableRes);
        if (textColor != null) editText.setTextColor(textColor);
        if (textSize != -1) editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        if (maxLength != -1) {
            // Replaces every filter on the editor with this one length filter, unlike
            // setMaxLength, which keeps other filters.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        editText.setMaxLines(maxLines);
        if (hintColor != null) editText.setHintTextColor(hintColor);
        if (bottomBorderColor != null) bottomBorder.setBackgroundColor(bottomBorderColor);
        bottomBorder.setVisibility(showBottomBorder ? VISIBLE : GONE);
        maskView.setVisibility(showMask ? VISIBLE : GONE);
        if (icon != -1) {
            this.icon.setImageResource(icon);
        } else {
            this.icon.setVisibility(View.GONE);
        }
        // The input type is applied only when it differs from plain text, so the layout's own
        // input type remains when the attribute is absent or equals TYPE_CLASS_TEXT.
        if (inputType != InputType.TYPE_CLASS_TEXT) editText.setInputType(inputType);
        editText.setImeOptions(imeOptions);
        editText.setIsHideDelete(!showClearBtn);
        tipView.setText(tipText);
        tipView.setTextColor(tipTextColor);
        tipView.setVisibility(showTip ? VISIBLE : GONE);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done hides the keyboard and then notifies the listener, while Next only notifies
                // it. Both return true, which consumes the action, so default handling such as
                // moving focus to the next field does not run. Any other action returns false and
                // gets the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    cn.dreamtobe.kpswitch.util.KeyboardUtil.hideKeyboard(v);
                    if (editTextListener != null) {
                        editTextListener.onAction();
                    }
                    return true;
                } else if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (editTextListener != null) {
                        editTextListener.onAction();
                    }
                    return true;
                }
                return false;
            }
        });
        setEditable(isEditable);
        // Text is set after the length filter is installed, so the filter trims it. For example,
        // maxLength 4 with the text "hello" leaves "hell".
        editText.setText(text);
        editText.setHint(hint);
    }

    public boolean requestEditTextFocus() {
        return editText.requestFocus();
    }

    public EditText getEditText() {
        return editText;
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setBottomBorderColor(@ColorInt int bottomBorderColor) {
        bottomBorder.setBackgroundColor(bottomBorderColor);
    }

    public void setCursorDrawableRes(int cursorDrawableRes) {
        CommonUtils.setCursorDrawableRes(editText, cursorDrawableRes);
    }

    public void setEditTextListener(ActionListener editTextListener) {
        this.editTextListener = editTextListener;
    }

    /**
     * Removes the cursor and focusability instead of disabling the editor, so it stays enabled but
     * cannot take focus or typing; setEnabled is the separate path.
     */
    public void setEditable(boolean editable) {
        editText.setCursorVisible(editable);
        editText.setFocusable(editable);
        editText.setFocusableInTouchMode(editable);
    }

    /**
     * Only the inner editor's enabled state changes; super is not called, so this layout's own
     * enabled flag stays as it was.
     */
    @Override
    public void setEnabled(boolean enabled) {
        editText.setEnabled(enabled);
    }

    public void setFilters(InputFilter[] filters) {
        editText.setFilters(filters);
    }

    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    public void setHintTextColor(@ColorInt int hintColor) {
        editText.setHintTextColor(hintColor);
    }

    /**
     * Also makes the icon visible, undoing the GONE set at construction when no icon attribute was
     * given.
     */
    public void setImageResource(@DrawableRes int resId) {
        this.icon.setVisibility(View.VISIBLE);
        this.icon.setImageResource(resId);
    }

    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }

    /**
     * Rebuilds the filter list by keeping every filter that is not a LengthFilter and appending
     * one new LengthFilter, so repeated calls leave exactly one. For example, [A,
     * LengthFilter(10)] with setMaxLength(5) becomes [A, LengthFilter(5)].
     */
    public void setMaxLength(int length) {
        InputFilter[] filters = editText.getFilters();
        ArrayList<InputFilter> filterArrayList = new ArrayList<>(1);
        if (filters.length > 0) {
            for (InputFilter filter : filters)
                if (!(filter instanceof InputFilter.LengthFilter))
                    filterArrayList.add(filter);
        }
        filterArrayList.add(new InputFilter.LengthFilter(length));
        editText.setFilters(filterArrayList.toArray(new InputFilter[0]));
    }

    public void setMaxLines(int line) {
        editText.setMaxLines(line);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        editText.setOnEditorActionListener(listener);
    }

    /**
     * The listener is attached to the inner editor, so it reports the editor's focus changes, not
     * this layout's.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        editText.setOnFocusChangeListener(onFocusChangeListener);
    }

    public void setSelection(int index) {
        editText.setSelection(index);
    }

    public void setShowBottomBorder(boolean showBottomBorder) {
        bottomBorder.setVisibility(showBottomBorder ? VISIBLE : GONE);
    }

    public void setShowClearBtn(boolean showClearBtn) {
        editText.setIsHideDelete(!showClearBtn);
    }

    public void setShowTip(boolean show) {
        tipView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public void setTextColor(@ColorInt int textColor) {
        editText.setTextColor(textColor);
    }

    public void setTipText(CharSequence tipText) {
        tipView.setText(tipText);
    }

    public void setTipTextColor(@ColorInt int colorInt) {
        tipView.setTextColor(colorInt);
    }

    /**
     * Invoked from the editor-action handler for both the IME Done and Next actions.
     */
    public interface ActionListener {
        void onAction();
    }
}
