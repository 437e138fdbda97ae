/*
 * Shows a list of strings in a RecyclerView, one templated row per string, with the string as the
 * row's title. The list is held by reference: getItems returns that same list, and setItems swaps
 * it in and forces a full rebind.
 */
package com.alderel.watch.international.dolphin.ui.dragrecyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.masscom.gpskidwatch.R;

public class StringListAdapter extends RecyclerView.Adapter<StringListAdapter.ItemViewHolder> {

    private final LayoutInflater inflater;
    private final Context context;
    private List<String> items;

    public StringListAdapter(List<String> items, Context context) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
        // A full refresh is used because the new list may differ in size and at any position.
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.item_text_templates, parent, false));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.titleView.setText(items.get(position));
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder{
        /**
         * Only titleView is filled on bind; the two layout references are just looked up when the
         * holder is created.
         */
        TextView titleView;
        LinearLayout itemLayout, hiddenLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            itemLayout = itemView.findViewById(R.id.ll_item);
            hiddenLayout = itemView.findViewById(R.id.ll_hidden);
        }

    }

}
