/*
 * Handles one gesture at a time. onInterceptTouchEvent records the down point and the row under
 * it, then claims the gesture either at once, when a row is already open, or as soon as
 * startsSwipe sees a sideways drag. onTouchEvent then slides that row with scrollTo and settles it
 * open or shut on release. On the next gesture it closes the row and reports a tap on its button
 * through OnRightClickListener. openRow is the only state kept from one gesture to the next.
 */
package com.alderel.watch.international.dolphin.ui.dragrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import vn.masscom.gpskidwatch.R;

/**
 * RecyclerView whose rows slide left under a horizontal swipe to show their ll_hidden delete
 * button. A tap on the shown button reports the row; any other touch slides the row back.
 */
public class SwipeRecyclerView extends RecyclerView {

    public interface OnRightClickListener {
        void onDeleteItem(int position, String id);
    }

    private final int touchSlop;
    private OnRightClickListener rightClickListener;
    private View touchedRow;
    private View openRow;
    private float downX;
    private float downY;
    /**
     * The touched row's scrollX at the down, so a drag on a row that is already slid continues
     * from its offset rather than from 0.
     */
    private int downScroll;
    /**
     * Set once a gesture qualifies as a swipe and kept until its up or cancel, so later moves are
     * not tested again.
     */
    private boolean swiping;
    /**
     * True for a whole gesture that began while a row was open; every event of that gesture then
     * goes to the closing branch of onTouchEvent.
     */
    private boolean closing;

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRightClickListener(OnRightClickListener listener) {
        this.rightClickListener = listener;
    }

    /**
     * Zero when the row has no ll_hidden view or it has not been laid out yet, which makes the row
     * unswipeable.
     */
    private static int hiddenWidth(View row) {
        View hidden = row.findViewById(R.id.ll_hidden);
        return hidden == null ? 0 : hidden.getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
            swiping = false;
            // Null when the down lands outside every row; no swipe can start then.
            touchedRow = findChildViewUnder(downX, downY);
            downScroll = touchedRow == null ? 0 : touchedRow.getScrollX();
            // While a row is open the whole gesture is taken here: it either deletes or closes.
            closing = openRow != null;
            if (closing) {
                return true;
            }
        }
        // Until a swipe is recognised, RecyclerView's own interception still runs, so vertical
        // scrolling keeps working. Once this returns true, the children get a cancel and the rest
        // of the gesture comes to onTouchEvent.
        return startsSwipe(e) || super.onInterceptTouchEvent(e);
    }

    /**
     * A move mostly sideways and past the touch slop, over a row that has a delete button.
     */
    private boolean startsSwipe(MotionEvent e) {
        if (!swiping && e.getActionMasked() == MotionEvent.ACTION_MOVE && touchedRow != null) {
            float dx = e.getX() - downX;
            // Example: with a 16 px slop, dx -30 and dy 10 start a swipe, while dx -30 and dy 40
            // stay a scroll.
            swiping = Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(e.getY() - downY)
                    && hiddenWidth(touchedRow) > 0;
        }
        return swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (closing) {
            // Downs and moves are only consumed; the row closes and the tap is judged when the
            // finger lifts.
            if (e.getActionMasked() == MotionEvent.ACTION_UP) {
                View row = openRow;
                openRow.scrollTo(0, 0);
                openRow = null;
                closing = false;
                // The shown button covers the right end of the row.
                if (row == touchedRow && e.getX() >= row.getRight() - hiddenWidth(row)
                        && rightClickListener != null) {
                    // NO_POSITION when the row is no longer bound to an adapter item, and then
                    // nothing is reported.
                    int position = getChildAdapterPosition(row);
                    if (position != NO_POSITION) {
                        rightClickListener.onDeleteItem(position, null);
                    }
                }
            }
            return true;
        }
        if (startsSwipe(e)) {
            int width = hiddenWidth(touchedRow);
            // Dragging left raises scrollX, which moves the content left over the button; the
            // result is clamped to 0..width. Example: width 200, downScroll 0, downX 900 and x 780
            // give 120.
            int scroll = (int) Math.max(0, Math.min(width, downScroll + downX - e.getX()));
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                swiping = false;
                // Settles open when slid past half of the button, closed otherwise.
                scroll = scroll > width / 2 ? width : 0;
                openRow = scroll > 0 ? touchedRow : null;
            }
            touchedRow.scrollTo(scroll, 0);
            return true;
        }
        return super.onTouchEvent(e);
    }
}
