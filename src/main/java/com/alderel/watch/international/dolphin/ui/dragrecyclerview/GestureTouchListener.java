/*
 * Turns raw touch events on a RecyclerView into item-level tap and long-press callbacks. Each
 * intercepted event goes to a gesture detector, whose listener finds the child view under the
 * touch point, gets that child's view holder and passes it to the abstract onItemClick or
 * onItemLongPress hooks.
 */
package com.alderel.watch.international.dolphin.ui.dragrecyclerview;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public abstract class GestureTouchListener implements RecyclerView.OnItemTouchListener {

  private final RecyclerView recyclerView;
  private final GestureDetectorCompat gestureDetector;

  public GestureTouchListener(RecyclerView recyclerView) {
    this.recyclerView = recyclerView;
    this.gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new TapGestureListener());
  }

  @Override
  public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
    gestureDetector.onTouchEvent(e);
    // Returning false lets the RecyclerView and its children keep handling the gesture, so
    // scrolling and child clicks still work while the detector only watches the stream.
    return false;
  }

  @Override
  public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    gestureDetector.onTouchEvent(e);
  }

  @Override
  public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

  }

  public abstract void onItemClick(RecyclerView.ViewHolder target);

  public abstract void onItemLongPress(RecyclerView.ViewHolder target);

  private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
      // A tap on empty space or padding finds no child, so no click callback fires, yet the tap is
      // still reported as consumed.
      View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
      if (view != null) {
        RecyclerView.ViewHolder target = recyclerView.getChildViewHolder(view);
        onItemClick(target);
      }

      return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
      View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
      if (view != null) {
        RecyclerView.ViewHolder target = recyclerView.getChildViewHolder(view);
        onItemLongPress(target);
      }
    }
  }
}
