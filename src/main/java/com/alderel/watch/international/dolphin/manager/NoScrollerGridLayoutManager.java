/*
 * A GridLayoutManager whose canScrollVertically always returns false, so a RecyclerView using it
 * does not scroll vertically. It has only the attribute-based constructor used for layout
 * inflation.
 */
package com.alderel.watch.international.dolphin.manager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 描述： 不支持竖直滑动的LayoutManager
 */

public class NoScrollerGridLayoutManager extends GridLayoutManager {

    public NoScrollerGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

}
