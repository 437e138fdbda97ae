/*
 * Lists GeonamesBean search results. The place name is the title, and the subtitle joins country,
 * first admin area and name. setResults swaps the list, turning null into an empty list. A row
 * click sends the holder, the view, the position and the result list to OnSearchClickListener.
 */
package com.alderel.watch.international.dolphin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alderel.watch.international.dolphin.module.bean.GeonamesBean;

import java.util.ArrayList;
import java.util.List;

import vn.masscom.gpskidwatch.R;

public class LocationSearchAdapter extends RecyclerView.Adapter<LocationSearchAdapter.SearchViewHolder> {

    private LocationSearchAdapter.OnSearchClickListener listener;
    private List<GeonamesBean> results = new ArrayList<>(0);

    @Override
    public LocationSearchAdapter.SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_location_search, parent, false);
        return new LocationSearchAdapter.SearchViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(LocationSearchAdapter.SearchViewHolder holder, int position) {
        GeonamesBean r = results.get(position);
        holder.title.setText(r.getName());
        // The parts are joined with single spaces. Country "France", admin area "Île-de-France"
        // and name "Paris" give "France Île-de-France Paris". A null part shows as the text "null"
        // through string concatenation.
        holder.subtitle.setText(r.getCountryName()+" "+r.getAdminName1()+" "+r.getName());
    }

    public void setResults(List<GeonamesBean> addresses) {
        // Null becomes an empty list so getItemCount and binding have a list to read.
        if (addresses==null) this.results = new ArrayList<>(0);
        else this.results = addresses;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the list is null.
        return results == null ? 0 : results.size();
    }

    public void setListener(LocationSearchAdapter.OnSearchClickListener listener) {
        this.listener = listener;
    }

    public class SearchViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        TextView title;
        TextView subtitle;

        public SearchViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_name);
            subtitle  = itemView.findViewById(R.id.tv_desc);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The current result list is passed, so the receiver can index it with the
                // reported position.
                listener.onItemClick(this, v, getAdapterPosition(), results);
            }
        }
    }

    public interface OnSearchClickListener {
        void onItemClick(LocationSearchAdapter.SearchViewHolder holder, View view,
                         int position, List<GeonamesBean> results);
    }
}
