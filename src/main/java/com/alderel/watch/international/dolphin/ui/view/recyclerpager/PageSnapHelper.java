package com.alderel.watch.international.dolphin.ui.view.recyclerpager;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

public class PageSnapHelper extends PagerSnapHelper {
    private RecyclerPageListener pageListener;
    private RecyclerView recyclerView;


    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        super.attachToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        // The position is reported before it is returned, so listeners hear of the target as soon
        // as a fling is resolved, unclamped.
        int position = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);

        notifyPageChanged(recyclerView, position);

        return position;
    }

    public void setPageListener(RecyclerPageListener pageListener) {
        this.pageListener = pageListener;
    }

    private void notifyPageChanged(RecyclerView recyclerView, int page) {
        if (pageListener != null)
            pageListener.onPageSelected(recyclerView, page);
    }
}
