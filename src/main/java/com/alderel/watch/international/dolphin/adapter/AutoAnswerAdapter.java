/*
 * Lists auto-answer entries, each showing a number and a time, with an add-contact icon on every
 * row. It uses the BaseRecyclerAdapter hooks for the row layout and holder creation. setBeans
 * swaps the whole list and refreshes every row. A tap on the icon passes that row's bean to the
 * registered listener.
 */
package com.alderel.watch.international.dolphin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alderel.watch.international.dolphin.adapter.base.BaseRecyclerAdapter;
import com.alderel.watch.international.dolphin.module.bean.AutoAnswerBean;

import java.util.ArrayList;
import java.util.List;

import vn.masscom.gpskidwatch.R;

public class AutoAnswerAdapter extends BaseRecyclerAdapter<AutoAnswerAdapter.ViewHolder> {
    private OnAddContactListener itemListener;
    /**
     * Starts empty, so the list shows no rows until setBeans is called.
     */
    private List<AutoAnswerBean> numbers = new ArrayList<>();
    private final Context context;

    public AutoAnswerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return numbers.size();
    }

    public AutoAnswerBean getBean(int pos) {
        // pos must be within 0 to size-1, or List.get throws IndexOutOfBoundsException.
        return numbers.get(pos);
    }

    @Override
    protected int getLayoutId(int viewType) {
        // Every row uses the same layout, whatever viewType is.
        return R.layout.item_interce_num;
    }

    @Override
    protected ViewHolder createViewHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AutoAnswerBean bean = getBean(position);
        holder.tvNum.setText(bean.getNum());
        holder.tvTime.setText(bean.getTime());
    }

    public void setBeans(List<AutoAnswerBean> beans) {
        // Stores the given list itself; it must not be null, since getItemCount reads its size.
        numbers = beans;
        notifyDataSetChanged();
    }

    public void setOnAddContactListener(OnAddContactListener listener) {
        this.itemListener = listener;
    }


    /**
     * 自定义监听
     */
    public interface OnAddContactListener {
        void onAddContact(AutoAnswerBean bean);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.interce_num_tx)
        TextView tvNum;
        @BindView(R.id.interce_time_tx)
        TextView tvTime;
        @BindView(R.id.interce_add_contact)
        ImageView igAdd;

        public ViewHolder(View view) {
            super(view);
            // The binding fills igAdd, so it must run before the click listener is set on it.
            ButterKnife.bind(this, view);
            igAdd.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.interce_add_contact:
                    if (itemListener != null) {
                        // The position is read at tap time, so it points to the row's current
                        // entry in numbers.
                        itemListener.onAddContact(numbers.get(getAdapterPosition()));
                    }
                    break;
            }
        }
    }
}
