/*
 * Builds a row by inflating view_icon_item into this LinearLayout. The constructor looks up the
 * icon, heading, subheading, arrow and two divider views, then applies the IconItemView XML
 * attributes once. Afterwards the public setters change only the icon image, the arrow image and
 * the two texts, and visibility stays as the attributes set it.
 */
package com.alderel.watch.international.dolphin.ui.view.iconItem;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import vn.masscom.gpskidwatch.R;

public class IconItemView extends LinearLayout {

    private Context context;
    private View itemView;
    private ImageView iconView, arrowView;
    private TextView headingView;
    private TextView subHeadingView;
    private View topDivider;
    private View bottomDivider;

    public IconItemView(Context context) {
        this(context, null);
    }

    public IconItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflated with attachToRoot true, so the layout's views become children of this row and
        // findViewById can reach them.
        itemView = LayoutInflater.from(context).inflate(R.layout.view_icon_item, this, true);
        iconView = itemView.findViewById(R.id.iv_icon);
        headingView = itemView.findViewById(R.id.tv_heading);
        subHeadingView = itemView.findViewById(R.id.tv_subheading);
        arrowView = itemView.findViewById(R.id.iv_arr);
        topDivider = itemView.findViewById(R.id.top_divide);
        bottomDivider = itemView.findViewById(R.id.bottom_divide);
        applyAttributes(context.obtainStyledAttributes(attrs, R.styleable.IconItemView));
    }

    /**
     * Every value is copied into a local before recycle, because a TypedArray must not be read
     * after it is recycled. When an attribute is absent, the defaults are: icon visible,
     * subheading hidden, arrow visible, top divider hidden, bottom divider visible.
     */
    private void applyAttributes(TypedArray ta) {
        //获取
        int iconImg = ta.getResourceId(3, -1);
        boolean iconImgVisible = ta.getBoolean(6, true);
        String heading = ta.getString(1);
        int headingMarginStart = ta.getDimensionPixelSize(2, -1);
        boolean subHeadingVisible = ta.getBoolean(7, false);
        String subHeading = ta.getString(9);
        boolean arrVisible = ta.getBoolean(4, true);
        int arrImg = ta.getResourceId(0, -1);
        boolean topDividerVisible = ta.getBoolean(8, false);
        boolean bottomDividerVisible = ta.getBoolean(5, true);
        ta.recycle();
        //应用
        if (iconImg != -1) iconView.setImageResource(iconImg);
        iconView.setVisibility(iconImgVisible ? View.VISIBLE : GONE);
        headingView.setText(heading);
        // A negative value means no margin attribute was given; otherwise only the left margin is
        // replaced, and the top, right and bottom margins are kept from the layout.
        if (headingMarginStart >= 0) {
            ViewGroup.MarginLayoutParams mlp = (MarginLayoutParams) headingView.getLayoutParams();
            mlp.setMargins(headingMarginStart, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
        }
        subHeadingView.setText(subHeading);
        subHeadingView.setVisibility(subHeadingVisible ? View.VISIBLE : GONE);
        if (arrImg != -1) arrowView.setImageResource(arrImg);
        arrowView.setVisibility(arrVisible ? View.VISIBLE : GONE);
        topDivider.setVisibility(topDividerVisible ? View.VISIBLE : GONE);
        bottomDivider.setVisibility(bottomDividerVisible ? View.VISIBLE : GONE);

    }

    public void setIconImageResource(int resId) {
        iconView.setImageResource(resId);
    }

    public void setHeadingText(CharSequence text) {
        headingView.setText(text);
    }

    /**
     * Does not change visibility, so text set here stays hidden if the subheading was hidden by
     * attributes.
     */
    public void setSubHeadingText(CharSequence text) {
        subHeadingView.setText(text);
    }

    public void setArrImageResource(int resId) {
        arrowView.setImageResource(resId);
    }
}
