/*
 * Base for RecyclerView adapters that report taps on whole item views. onCreateViewHolder inflates
 * the layout for the view type, makes the adapter the click listener of the item view, and stores
 * the holder in the view's tag. onClick reads that tag back to find the holder's current adapter
 * position and passes it to the listener.
 */
package com.alderel.watch.international.dolphin.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView Adapter的基类
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements View.OnClickListener {

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The position is read at click time; RecyclerView returns NO_POSITION (-1) for a
            // removed item or during a pending layout, and that value reaches the listener
            // unchanged.
            listener.onItemClick(v, ((RecyclerView.ViewHolder) v.getTag()).getAdapterPosition());
        }
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        view.setOnClickListener(this);
        VH holder = createViewHolder(view, viewType);
        // Must be set before any click arrives, as onClick casts this tag to a ViewHolder.
        view.setTag(holder);
        return holder;
    }

    protected abstract int getLayoutId(int viewType);

    protected abstract VH createViewHolder(View view, int viewType);

    /**
     * item点击回调
     */
    public interface OnItemClickListener {
        void onItemClick(View conView, int itemPosition);
    }
}
