// Stand-in for the roughike BottomBar: a horizontal row whose child views are the tabs (each
// child's id is the tab id); clicking a tab or selecting it by position marks it selected and
// tells the OnTabSelectListener.
package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BottomBar extends LinearLayout {
    private OnTabSelectListener onTabSelectListener;
    /**
     * Nothing is selected until a tab is chosen. The library's bar starts on its first tab and
     * calls a newly set listener with that tab.
     */
    private int currentTabPosition = -1;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(v -> selectTabAtPosition(indexOfChild(v)));
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        onTabSelectListener = listener;
    }

    public void selectTabAtPosition(int position) {
        selectTabAtPosition(position, true);
    }

    public void selectTabAtPosition(int position, boolean animate) {
        if (position == currentTabPosition || position < 0 || position >= getChildCount()) {
            return;
        }
        currentTabPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        if (onTabSelectListener != null) {
            onTabSelectListener.onTabSelected(getCurrentTabId());
        }
    }

    public int getCurrentTabId() {
        return currentTabPosition < 0 ? View.NO_ID : getChildAt(currentTabPosition).getId();
    }
}
