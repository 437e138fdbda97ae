/*
 * Extends the pager snap helper so it reports the page it snaps to, both when a fling picks a
 * target position and when the nearest view is looked up for snapping. The listener can therefore
 * hear the same page several times. attachToRecyclerView must run first, since it stores the
 * RecyclerView passed along with each report.
 */
package com.alderel.watch.international.dolphin.ui.view.recyclerpager;

import android.view.View;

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
        // The position can be RecyclerView.NO_POSITION (-1), and it is reported unchanged.
        int position = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);

        notifyPageChanged(recyclerView, position);

        return position;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        View snapView = super.findSnapView(layoutManager);

        if (snapView != null && recyclerView != null)
            notifyPageChanged(recyclerView, layoutManager.getPosition(snapView));

        return snapView;
    }

    public void setPageListener(RecyclerPageListener pageListener) {
        this.pageListener = pageListener;
    }

    private void notifyPageChanged(RecyclerView recyclerView, int page) {
        if (pageListener != null)
            pageListener.onPageSelected(recyclerView, page);
    }
}
