/*
 * Lists BlackPhoneBean entries in a RecyclerView, each row showing the phone number and call time.
 * Every view type uses item_interce_num, and setItems swaps in a new list reference without
 * copying. Each holder also wires an add view whose clicks report the row's bean to an
 * OnAddContactListener, but the holder hides that view as soon as it is created.
 */
package com.alderel.watch.international.dolphin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alderel.watch.international.dolphin.adapter.base.BaseRecyclerAdapter;
import com.alderel.watch.international.dolphin.module.bean.BlackPhoneBean;

import java.util.ArrayList;
import java.util.List;

import vn.masscom.gpskidwatch.R;

public class InterceCallNumAdapter extends BaseRecyclerAdapter<InterceCallNumAdapter.ViewHolder> {
    private List<BlackPhoneBean> mItems = new ArrayList<>();
    private OnAddContactListener mAddListener;
    private final Context mContext;

    public InterceCallNumAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public BlackPhoneBean getItem(int position) {
        return mItems.get(position);
    }

    @Override
    protected ViewHolder createViewHolder(View rootView, int viewType) {
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Only the phone and call time are bound; the add view's visibility is not touched here.
        BlackPhoneBean item = getItem(position);
        holder.tvNum.setText(item.getPhone());
        holder.tvTime.setText(item.getCallTime());
    }

    public void setItems(List<BlackPhoneBean> list) {
        mItems = list;
        notifyDataSetChanged();
    }

    public void setOnAddContactListener(OnAddContactListener mAddListener) {
        this.mAddListener = mAddListener;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_interce_num;
    }

    public interface OnAddContactListener {
        void onAddContactClick(BlackPhoneBean item);
    }

    /**
     * An inner (non-static) class, so onClick can read the adapter's current mItems and
     * mAddListener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.interce_num_tx)
        TextView tvNum;
        @BindView(R.id.interce_time_tx)
        TextView tvTime;
        @BindView(R.id.interce_add_contact)
        View igAdd;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            igAdd.setOnClickListener(this);
            // Hidden for every row right after its listener is attached, so this click path is
            // only reachable if the view is made visible elsewhere.
            igAdd.setVisibility(View.GONE); //隐藏+号
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.interce_add_contact) {
                // The bean is read from the adapter's current list at the holder's adapter
                // position, so it reflects the data at tap time.
                if (mAddListener != null) mAddListener.onAddContactClick(mItems.get(getAdapterPosition()));
            }
        }
    }
}
