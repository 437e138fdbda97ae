/*
 * Builds a settings-style row from a layout with an optional icon, a label, a value text and an
 * arrow, all configured from XML attributes in the constructor. After construction only the value
 * text can be read or replaced.
 */
package com.alderel.watch.international.dolphin.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;


import vn.masscom.gpskidwatch.R;

/**
 * 自定义文本列表项
 */
public class EasyTextItem extends FrameLayout {
    private final ImageView iconView;
    private final TextView labelView;
    private final TextView textView;
    private final View arrowView;
    /**
     * Read from the attributes before updateIcon runs, because updateIcon decides the icon's
     * visibility from it.
     */
    private int iconVisibilityMode = 0; // 0 自动，1 隐藏，2 显示

    public EasyTextItem(Context context) {
        this(context, null);
    }

    public EasyTextItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates with this layout as parent and attaches the result, so the findViewById calls
        // below find the row's children.
        LayoutInflater.from(context).inflate(R.layout.view_easy_text_item, this, true);
        iconView = findViewById(R.id.easy_item_iv_icon);
        labelView = findViewById(R.id.easy_item_tv_label);
        textView = findViewById(R.id.easy_item_tv_text);
        arrowView = findViewById(R.id.easy_item_iv_arr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EasyTextItem);
        Resources r = context.getResources();
        Drawable icon = a.getDrawable(1);
        iconVisibilityMode = a.getInteger(2, 0);
        String label = a.getString(3);
        int labelColor = a.getColor(4,
                r.getColor(R.color.easy_text_item_label_text_color));
        // Sizes are read as plain integers and applied as sp below, so a value of 14 means 14sp.
        float labelSize = a.getInteger(
                5, r.getInteger(R.integer.easy_text_item_label_text_size));
        String text = a.getString(6);
        int textColor = a.getColor(7,
                r.getColor(R.color.easy_text_item_text_color));
        float textSize = a.getInteger(8,
                r.getInteger(R.integer.easy_text_item_text_size));
        // The arrow is shown unless the attribute is set to false.
        boolean showArrow = a.getBoolean(
                0, true);
        a.recycle();

        updateIcon(icon);
        labelView.setText(label);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, labelSize);
        labelView.setTextColor(labelColor);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setTextColor(textColor);
        arrowView.setVisibility(showArrow ? View.VISIBLE : View.GONE);
        // The selector background is applied only when no background was already set, for example
        // from XML.
        if (getBackground() == null)
            setBackgroundResource(R.drawable.selector_bg_easy_item);
    }

    /**
     * Mode 1 always hides the icon and mode 2 always shows it. Any other mode shows it only when a
     * drawable was given, so a row with no icon attribute hides it.
     */
    private void updateIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
        if (iconVisibilityMode == 1)
            iconView.setVisibility(GONE);
        else if (iconVisibilityMode == 2)
            iconView.setVisibility(VISIBLE);
        else {
            Drawable draw = iconView.getDrawable();
            iconView.setVisibility(draw != null ? VISIBLE : GONE);
        }
    }

    public String getItemText() {
        return textView.getText().toString();
    }

    public void setItemText(String text) {
        textView.setText(text);
    }
}
