/*
 * Base for ListView adapters that keep their items in a List and reuse row views through the
 * view-holder pattern. getView inflates the layout from getLayoutId and builds a holder through
 * createViewHolder only when no recycled view is passed in. The BaseViewHolder constructor stores
 * the holder as the view's tag and binds annotated fields with ButterKnife, so a recycled view
 * yields its holder from the tag. Subclasses fill each row in bindView.
 */
package com.alderel.watch.international.dolphin.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<BEAN, VH extends BaseListAdapter.BaseViewHolder> extends BaseAdapter {

    protected Context context;
    protected List<BEAN> items;

    public BaseListAdapter(Context context, List<BEAN> items) {
        super();
        this.context = context;
        // A null list becomes an empty one so the adapter starts with a count of 0.
        this.items = items == null ? new ArrayList<BEAN>() : items;
    }

    public List<BEAN> getItems() {
        return items;
    }

    public void setItems(List<BEAN> items) {
        // Unlike the constructor, this keeps null as given; getCount then reports 0 and getItem
        // returns null.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public BEAN getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VH viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getLayoutId(position), parent, false);
            viewHolder = createViewHolder(convertView);
        } else {
            // This cast works because the BaseViewHolder constructor tagged the view with its
            // holder when it was first inflated.
            viewHolder = (VH) convertView.getTag();
        }
        bindView(viewHolder, position);
        return convertView;
    }

    /**
     * @param position position
     * @return itemLayoutId
     */
    protected abstract int getLayoutId(int position);

    /**
     * @param view convertView
     * @return viewHolder
     */
    protected abstract VH createViewHolder(View view);

    /**
     * @param viewHolder viewHolder
     * @param position   position
     */
    protected abstract void bindView(VH viewHolder, int position);

    public static class BaseViewHolder {
        protected BaseViewHolder(View view) {
            view.setTag(this);
            ButterKnife.bind(this, view);
        }
    }
}
