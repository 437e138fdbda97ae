/*
 * Draws a theme-provided divider drawable between the items of a linear RecyclerView and reserves
 * room for it. The constructor reads the drawable from the platform listDivider attribute and
 * checks the orientation. getItemOffsets adds space after each item, and onDraw paints into that
 * space: horizontal lines for a vertical list, vertical bars otherwise.
 */
package com.alderel.watch.international.dolphin.ui.dragrecyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ListDividerItemDecoration extends RecyclerView.ItemDecoration {

  private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

  private final Drawable divider;

  private int orientation;

  public ListDividerItemDecoration(Context context, int orientation) {
    // The drawable is resolved from the context's theme, so the divider follows whatever
    // listDivider the current theme defines.
    TypedArray a = context.obtainStyledAttributes(ATTRS);
    divider = a.getDrawable(0);
    // The TypedArray must be recycled after use, so the drawable is read out before this call.
    a.recycle();
    setOrientation(orientation);
  }

  /**
   * Will be used to draw a vertical list divider
   */
  public void drawVertical(Canvas c, RecyclerView parent) {
    final int left = parent.getPaddingTop();
    final int right = parent.getHeight() - parent.getPaddingBottom();

    final int childCount = parent.getChildCount();
    // Each visible child gets one bar that starts just after its right edge plus right margin and
    // is as wide as the divider's intrinsic height. The bar spans from the parent's top padding
    // down to the parent's height minus its bottom padding.
    for (int i = 0; i < childCount; i++) {
      final View child = parent.getChildAt(i);
      final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
      final int left_margin = child.getRight() + params.rightMargin;
      final int right_margin = left_margin + divider.getIntrinsicHeight();
      divider.setBounds(left_margin, left, right_margin, right);
      divider.draw(c);
    }
  }

  /**
   * Will be used to draw a horizontal list divider
   */
  public void drawHorizontal(Canvas c, RecyclerView parent) {
    final int left = parent.getPaddingLeft();
    final int right = parent.getWidth() - parent.getPaddingRight();

    final int childCount = parent.getChildCount();
    for (int i = 0; i < childCount; i++) {
      final View child = parent.getChildAt(i);
      RecyclerView rv = new RecyclerView(parent.getContext());
      final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
      // Each line starts just below the child's bottom edge plus its margin. Example: a child
      // ending at 200 with a 4px bottom margin and a 2px-high divider gets bounds from 204 to 206,
      // across the padded width.
      final int top = child.getBottom() + params.bottomMargin;
      int bottom = top + divider.getIntrinsicHeight();
      divider.setBounds(left, top, right, bottom);
      divider.draw(c);
    }

  }

  @Override
  public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
    // In a vertical list the whole offset goes to the bottom, so the next item is pushed down by
    // exactly the divider height. Horizontal lists get the space on the right instead.
    if (orientation == LinearLayoutManager.VERTICAL) {
      outRect.set(0, 0, 0, divider.getIntrinsicHeight());
    } else {
      outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
    }
  }

  public void setOrientation(int orientation) {
    // Only the two LinearLayoutManager constants are accepted and any other value throws, so
    // orientation always holds one of them.
    if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
      throw new IllegalArgumentException("invalid orientation");
    }
    this.orientation = orientation;
  }

  @Override
  public void onDraw(Canvas c, RecyclerView parent) {
    if (orientation == LinearLayoutManager.VERTICAL) {
      drawHorizontal(c, parent);
    } else {
      drawVertical(c, parent);
    }
  }

}
