/*
 * Base decoration that reserves space above list items from group titles given by a subclass. The
 * first item of each group gets a top offset of titleHeight for its header. Other items get
 * dividerHeight. Items with a null title get no offset. The package-level fields hold the colours
 * and pixel sizes that subclasses read when drawing.
 */
package com.alderel.watch.international.dolphin.ui.recyclerview.decoration;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView的组项目装饰的基类。
 */
abstract class GroupItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * 组头背景颜色（默认透明）
     */
    int backgroundColor = Color.parseColor("#00000000");

    /**
     * 组头高度（默认 80px）
     */
    int titleHeight = 80;

    /**
     * 定义内容是否与视图的左或右对齐。
     */
    boolean alignLeft = true;

    /**
     * 两项之间分隔线的颜色（默认为#CCCCCC）
     */
    int dividerColor = Color.parseColor("#CCCCCC");
    /**
     * 同组两项之间分隔线的高度（默认高度为 0px）
     */
    int dividerHeight = 0;
    /**
     * Takes its colour from dividerColor once, in the constructor, so changing the field
     * afterwards does not change the paint.
     */
    Paint paint;

    public GroupItemDecoration() {
        paint = new Paint();
        paint.setColor(dividerColor);
    }

    /**
     * 检查上一个位置的标题是否不同于当前位置的标题。
     *
     * @param position 当前的位置
     * @return         如果是组的第一项，则为true
     */
    private boolean isFirstOfGroup(int position) {
        if (position == 0) return true;
        String lastTitle = getGroupTitle(position - 1);
        String currentTitle = getGroupTitle(position);
        // TextUtils.equals counts two nulls as equal, so a change between null and a real title
        // also starts a new group.
        return !TextUtils.equals(lastTitle, currentTitle);
    }

    abstract String getGroupTitle(int position);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        String groupName = getGroupTitle(position);
        if (groupName == null) {
            // Untitled items keep the zero offsets that super sets.
            return;
        }
        if (position == 0 || isFirstOfGroup(position)) {
            outRect.top = titleHeight;
        } else {
            outRect.top = dividerHeight;
        }
    }
}
