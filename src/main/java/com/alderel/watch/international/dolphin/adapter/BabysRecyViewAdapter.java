/*
 * Lists babies as avatar icons, driven by a LongSparseArray keyed by a long id. The base adapter
 * inflates item_baby_rcitem through getLayoutId and wraps each row with createViewHolder.
 * onBindViewHolder maps a row position to the entry at that index and loads its avatar. setBabies
 * swaps the whole array and refreshes.
 */
package com.alderel.watch.international.dolphin.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alderel.watch.international.dolphin.adapter.base.BaseRecyclerAdapter;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.ui.view.CircleImageView;
import com.alderel.watch.international.dolphin.util.ImageLoadUtil;

import androidx.collection.LongSparseArray;

import vn.masscom.gpskidwatch.R;

/**
 * 儿童管理
 */
public class BabysRecyViewAdapter extends BaseRecyclerAdapter<BabysRecyViewAdapter.ViewHolder> {
    private final Context context;
    /**
     * Starts empty with capacity 1, so the list shows no rows until setBabies is called.
     */
    private LongSparseArray<BabyBean> records = new LongSparseArray<BabyBean>(1);

    public BabysRecyViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * Positions are indexes into the array, which orders entries by ascending key, not by
     * insertion. A position must lie in 0..size-1.
     */
    public BabyBean getBaby(final int position) {
        return records.valueAt(position);
    }

    /**
     * Returns the live array itself, so changes made through it show up only after a notify call.
     */
    public LongSparseArray<BabyBean> getBabies()
    {
        return records;
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    protected ViewHolder createViewHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        BabyBean babyBean = getBaby(position);
        ImageLoadUtil.loadUserAvatar(context, babyBean, holder.ivIcon);
    }

    public void setBabies(LongSparseArray<BabyBean> babies) {
        // Holds the given array by reference, and it must be non-null because getItemCount calls
        // size on it.
        records = babies;
        notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_baby_rcitem;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.baby_icon)
        CircleImageView ivIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
