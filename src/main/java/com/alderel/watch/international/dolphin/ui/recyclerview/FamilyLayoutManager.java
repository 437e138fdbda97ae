package com.alderel.watch.international.dolphin.ui.recyclerview;

import android.graphics.Rect;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alderel.watch.international.dolphin.util.LogUtils;

/**
 * A two-column {@link RecyclerView.LayoutManager}. A left-column item without a
 * following item of the same view type is centered.
 */
public class FamilyLayoutManager extends RecyclerView.LayoutManager {

    private static final String TAG = "FamilyLayoutManager";

    /**
     * {@link Rect}s for each item, computed in
     * {@link #onLayoutChildren(RecyclerView.Recycler, RecyclerView.State)}.
     */
    private final SparseArray<Rect> itemRects = new SparseArray<>();

    /**
     * Similar to {@link #itemRects} but stores boolean states (whether the view is attached or
     * not).
     */
    private final SparseBooleanArray itemAttached = new SparseBooleanArray();

    /**
     * Pixels scrolled from the top of the content. It is compared with itemRects, which are
     * unscrolled.
     */
    private int scrollOffset = 0;
    private int totalHeight = 0;

    private int getContentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getContentHeight() {
        return getHeight() - getPaddingBottom() - getPaddingTop();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        LogUtils.verbose(TAG, String.format("onLayoutChildren recycler = %s state = %s", recycler, state));
        // Clear all attached views into the recycle bin. This does not
        // clear the layout states, just the actually visible stuff.
        detachAndScrapAttachedViews(recycler);

        // Each column is half the full width. Padding is not subtracted. Example: width 1080 gives
        // a 540 column.
        int width = getWidth() / 2;
        int offsetX = 0;
        int offsetY = 0;

        // Iterate through all items, measure each view and compute its rect
        // in a two-column grid.
        for (int i = 0; i < getItemCount(); i++) {

            // Try to get the view here (so from the recycle
            // bin or if not existing a new view at all).
            View view = recycler.getViewForPosition(i);
            // The view is attached before measuring, so decorations and margins can be applied.
            addView(view);

            // We have to do a measurement here. Otherwise
            // the calculations below are not possible.
            measureChildWithMargins(view, width, 0);

            getDecoratedMeasuredWidth(view);
            int h = getDecoratedMeasuredHeight(view);

            // A left-column item with no same-type item after it is centered.
            if (isStartOfFullRow(recycler, offsetX, i)) {
                // Centers the item. Example: with a 540 column it spans 270 to 810.
                offsetX = width / 2;
            }

            // Get the rect for this view. Note that for new items this
            // will always return a new and empty rectangle (0,0,0,0).
            Rect frame = itemRects.get(i);
            if (frame == null)
                frame = new Rect();
            // The rect is stored in content coordinates. Scrolling is applied only when laying
            // out.
            frame.set(offsetX, offsetY, offsetX + width, offsetY + h);

            // Persist the calculated item rectangle.
            itemRects.put(i, frame);

            // The item is not attached yet.
            itemAttached.put(i, false);

            // Increase the offset (for the next view).
            if (offsetX == 0) {
                // Any non-zero offsetX, whether right column or centered, ends the row. A centered
                // item therefore takes the whole row.
                offsetX = width;
            } else {
                offsetX = 0;
                // Row height comes from the second or centered item. The left item's height is not
                // counted.
                offsetY += h;
            }
        }

        // The last item always ends its row. It has no next item, so in the left column it is
        // centered.
        totalHeight = offsetY;
        layoutVisibleItems(recycler, state);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);

        // Clamp the scroll to the content bounds.
        int realDy = dy;

        // Clamp to the top. Example: scrollOffset 100 and dy -250 give realDy -100, so the offset
        // becomes 0.
        if (scrollOffset + dy < 0) {
            realDy = -scrollOffset;
        } else if (scrollOffset + dy > Math.max(0, totalHeight - getContentHeight())) {
            realDy = Math.max(0, totalHeight - getContentHeight()) - scrollOffset;
        }
        scrollOffset += realDy;

        offsetChildrenVertical(-dy);
        layoutVisibleItems(recycler, state);

        LogUtils.debug(TAG, "scrollVerticallyBy: dy = " + dy + " getChildCount() = " + getChildCount());

        // Returning the clamped amount tells RecyclerView how far the content actually moved.
        return realDy;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private boolean isSameViewType(RecyclerView.Recycler recycler, int position1, int position2) {
        // Fetches a view for each of the two positions, so every layout pass obtains extra views
        // per item.
        int itemViewType1 = getItemViewType(recycler.getViewForPosition(position1));
        int itemViewType2 = getItemViewType(recycler.getViewForPosition(position2));
        return itemViewType1 == itemViewType2;
    }

    private boolean hasSameTypeNext(RecyclerView.Recycler recycler, int position) {
        if (position >= getItemCount() - 1) {
            return false;
        }
        return isSameViewType(recycler, position, position + 1);
    }

    private boolean isStartOfFullRow(RecyclerView.Recycler recycler, int offsetX, int position) {
        // Only a left-column item can be centered.
        return offsetX == 0 && !hasSameTypeNext(recycler, position);
    }

    @Override
    public void detachAndScrapAttachedViews(RecyclerView.Recycler recycler) {
        super.detachAndScrapAttachedViews(recycler);
    }

    private void layoutVisibleItems(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Nothing to do when the state flag is set or there are no items.
        if (state.isPreLayout() || getItemCount() <= 0) {
            return;
        }

        // We need the current visible rect in order to know which view we may reattach.
        Rect visibleRect = new Rect(0, scrollOffset, getContentWidth(), scrollOffset + getContentHeight());

        // A simple rectangle representing the current item rect.
        Rect childRect = new Rect();

        // Iterate over all visible "live" views and determine whether they are still visible.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            // Get a view that has been added already in order to work on it.
            View child = getChildAt(i);

            childRect.left = child.getLeft();
            childRect.top = child.getTop();
            childRect.right = child.getRight();
            childRect.bottom = child.getBottom();

            if (!Rect.intersects(visibleRect, childRect)) {
                // Recycle views that are no longer visible.
                removeAndRecycleView(child, recycler);
            }
        }

        int width = getWidth() / 2;

        // Iterate through all items and add the visible ones.
        for (int i = 0; i < getItemCount(); i++) {

            // Relies on onLayoutChildren having filled itemRects for every position below
            // getItemCount().
            if (Rect.intersects(visibleRect, itemRects.get(i))) {

                // Get the view for this position.
                View scrap = recycler.getViewForPosition(i);

                // Measure before laying the view out.
                measureChildWithMargins(scrap, width, 0);
                addView(scrap);
                Rect frame = itemRects.get(i);
                // Converts content coordinates to screen coordinates. Example: top 600 with
                // scrollOffset 250 is drawn at 350.
                layoutDecorated(scrap, frame.left, frame.top - scrollOffset, frame.right, frame.bottom - scrollOffset);
            }
        }
    }
}
