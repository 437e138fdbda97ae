/*
 * Draws group headers over the list. For each visible child whose title differs from the previous
 * child's, it paints a band titleHeight tall and draws the provider's header view on it as a
 * bitmap. The band sticks at the top because y is held to at least titleHeight, and the last item
 * of the group pushes it up as that item scrolls away. Children that continue a group get a
 * divider above them when dividerHeight is non-zero. getItemOffsets in the base class reserves the
 * matching space.
 */
package com.alderel.watch.international.dolphin.ui.recyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alderel.watch.international.dolphin.ui.recyclerview.GroupProvider;
import com.alderel.watch.international.dolphin.util.LogUtils;

public class GroupHeaderDecoration extends GroupItemDecoration {
    private final GroupProvider groupProvider;
    private final Paint backgroundPaint;

    public GroupHeaderDecoration(GroupProvider groupProvider) {
        this.groupProvider = groupProvider;
        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
    }

    private View getGroupView(int position) {
        // With a null provider there is no group view, so only the background band is drawn.
        return groupProvider != null ? groupProvider.getGroupView(position) : null;
    }

    @Override
    String getGroupTitle(int position) {
        return groupProvider != null ? groupProvider.getGroupTitle(position) : null;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        final int itemCount = state.getItemCount();
        final int childCount = parent.getChildCount();
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        String preGroup = null;
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            int index = parent.getChildAdapterPosition(view);
            String group = getGroupTitle(index);
            // The first visible child always qualifies because preGroup starts as null, and this
            // is what keeps the top header on screen.
            if (group != null && !TextUtils.equals(group, preGroup)) {
                // move to the bottom of the header
                int layoutY = Math.max(titleHeight, view.getTop());
                // if reach the end of group, move to bottom
                int nextIndex = index + 1;
                // Example: titleHeight 80, first child with top -30 and bottom 50, next item in
                // another group. layoutY starts at 80, and since 50 < 80 it becomes 50, so the
                // band covers -30 to 50 and slides up.
                if (nextIndex < itemCount) {
                    String nextGroup = getGroupTitle(nextIndex);
                    if (!group.equals(nextGroup) && view.getBottom() < layoutY) {
                        layoutY = view.getBottom();
                    }
                }
                c.drawRect(left, layoutY - titleHeight, right, layoutY, backgroundPaint);
                View header = getGroupView(index);
                if (header == null) {
                    // This returns from the whole method, so the children after this one get no
                    // header or divider in this pass.
                    return;
                }
                View groupView = header;
                groupView.setLayoutParams(new ViewGroup.LayoutParams(right, titleHeight));
                groupView.setDrawingCacheEnabled(true);
                // The view is measured unspecified and then laid out at full width;
                // getMeasuredWidth still holds its natural width, which is used for right
                // alignment.
                groupView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                groupView.layout(0, 0, right, titleHeight);
                groupView.buildDrawingCache();
                LogUtils.debug("groupView.getWidth() after: " + groupView.getWidth());
                // When alignLeft is false, the bitmap starts at left + right - measuredWidth,
                // which puts it against the right edge.
                c.drawBitmap(groupView.getDrawingCache(), left + (alignLeft ? 0 : right - groupView.getMeasuredWidth()), layoutY - titleHeight, null);
            } else if(dividerHeight!=0){
                float layoutY = view.getTop();
                // No divider is drawn for a child whose top is still under the header band.
                if (layoutY >= titleHeight) {
                    // divider
                    c.drawRect(left, layoutY - dividerHeight, right, layoutY, paint);
                }
            }
            preGroup = group;
        }
    }
}
