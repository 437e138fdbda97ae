/*
 * A title bar view that inflates its own layout into itself, reads a title and a show-right-text
 * flag from XML attributes, then applies a fixed colour scheme and icons. The left image works as
 * a back button whose click this view handles by finishing the host Activity. Callers reach inner
 * views through the getters or call setRightButton to swap the right icon for a text action.
 */
package com.alderel.watch.international.dolphin.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import vn.masscom.gpskidwatch.R;

public class TntToolbar extends LinearLayout implements View.OnClickListener {

    private View toolbar;
    private View toolbarLayout;
    private View borderView;
    private TextView title;
    private CircleImageView ivLeft;
    private ImageView ivRight;
    private TextView tvRight;
    private FrameLayout frameLayout;

    public TntToolbar(Context context) {
        this(context, null);
    }

    public TntToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // With attachToRoot true the inflater returns the root passed in, so toolbar holds this
        // view itself.
        toolbar = LayoutInflater.from(context).inflate(R.layout.layout_tool_bar, this, true);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        toolbarLayout = findViewById(R.id.toolbar_layout);
        borderView = findViewById(R.id.border_view);
        title = findViewById(R.id.toolbar_tv_title);
        ivLeft = findViewById(R.id.toolbar_iv_left);
        ivRight = findViewById(R.id.toolbar_iv_right);
        tvRight = findViewById(R.id.toolbar_tx_ok);
        frameLayout = findViewById(R.id.frame_layout);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TntToolbar);
        // Attributes are read by index within the TntToolbar styleable; an absent title gives
        // null, which shows as empty text.
        String tvTitle = typedArray.getString(1);
        title.setText(tvTitle);

        boolean rightText = typedArray.getBoolean(0, false);
        // A false flag leaves the right text's visibility as the layout defines it.
        if (rightText) {
            tvRight.setVisibility(VISIBLE);
        }

        typedArray.recycle();
        ivLeft.setOnClickListener(this);

        // These colours and icons are applied after the attributes, so no XML attribute overrides
        // them.
        toolbarLayout.setBackgroundColor(getResources().getColor(R.color.theme_color_hero));
        borderView.setVisibility(VISIBLE);
        ivLeft.setImageResource(R.drawable.ic_back_btn_dark);
        ivRight.setImageResource(R.drawable.ic_add_dark);
        title.setTextColor(getResources().getColor(R.color.font_black));
        tvRight.setTextColor(getResources().getColor(R.color.font_black));
    }

    /**
     * Replaces any earlier listener on the right text and hides ivRight, leaving the text as the
     * only right-side action.
     */
    public void setRightButton(String buttonText, OnClickListener listener) {
        tvRight.setVisibility(VISIBLE);
        tvRight.setText(buttonText);
        tvRight.setOnClickListener(listener);
        ivRight.setVisibility(GONE);
    }

    public FrameLayout getFrameLayout() {
        return frameLayout;
    }

    public CircleImageView getIvLeft() {
        return ivLeft;
    }

    public ImageView getIvRight() {
        return ivRight;
    }

    public TextView getTitle() {
        return title;
    }

    public View getToolbar() {
        return toolbar;
    }

    public TextView getTvRight() {
        return tvRight;
    }

    @Override
    public void onClick(View view) {
        // When the context is not itself an Activity, such as a wrapper, the click does nothing.
        if (view.getId() == R.id.toolbar_iv_left && getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }
}
