/*
 * A horizontal RecyclerView that pages one item at a time. init installs a horizontal
 * LinearLayoutManager and a PageSnapHelper, and registers this view as the helper's listener. Snap
 * reports only update currentPage during scrolling, and the external listener hears the page once
 * the scroll state returns to idle.
 */
package com.alderel.watch.international.dolphin.ui.view.recyclerpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerPager extends RecyclerView implements RecyclerPageListener {
    private Context context;

    private LayoutManager layoutManager;

    private PageSnapHelper pageSnapHelper;

    //current scroll state
    private int scrollState;

    private RecyclerPageListener pageListener;
    private int currentPage;

    public RecyclerPager(Context context) {
        super(context);
        init(context);
    }

    public RecyclerPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecyclerPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        this.context = context;

        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

        pageSnapHelper = new PageSnapHelper();

        setLayoutManager(layoutManager);

        pageSnapHelper.attachToRecyclerView(this);
        pageSnapHelper.setPageListener(this);
        this.addOnScrollListener(scrollListener);
    }

    /**
     * Field initializers run right after super(), so this listener already exists when init
     * registers it.
     */
    private final OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int state) {
            super.onScrollStateChanged(recyclerView, state);
            scrollState = state;
            // State 0 is RecyclerView.SCROLL_STATE_IDLE, so the page is published only when
            // scrolling has settled.
            if (scrollState == 0) {
                if (pageListener != null)
                    pageListener.onPageSelected(RecyclerPager.this, currentPage);
            }

        }
    };

    @Override
    public void onPageSelected(View view, int page) {
        this.currentPage = page;
        // Clamps the page into the adapter range: page 5 with 3 items becomes 2, and -1 becomes 0.
        // With an empty adapter the result is -1.
        if (page >= getAdapter().getItemCount()) {
            this.currentPage = getAdapter().getItemCount() - 1;
        } else if (this.currentPage < 0) {
            this.currentPage = 0;
        }
    }

    public void setOnPageChangeListener(RecyclerPageListener pageListener) {
        this.pageListener = pageListener;
    }
}
