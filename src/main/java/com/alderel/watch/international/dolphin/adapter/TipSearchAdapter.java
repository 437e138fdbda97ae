/*
 * Lists Tip objects from the com.amap services library. The tip name is the title and its district
 * is the subtitle, using the same item_location_search layout as the Geonames search. setTips
 * swaps the list, turning null into an empty list. A row click sends the holder, the view, the
 * position and the tip list to OnTipClickListener.
 */
package com.alderel.watch.international.dolphin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.help.Tip;

import java.util.ArrayList;
import java.util.List;

import vn.masscom.gpskidwatch.R;

public class TipSearchAdapter extends RecyclerView.Adapter<TipSearchAdapter.TipViewHolder> {

    private OnTipClickListener listener;
    private List<Tip> tips = new ArrayList<>(0);

    @Override
    public TipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_location_search, parent, false);
        return new TipViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TipViewHolder holder, int position) {
        Tip r = tips.get(position);
        holder.title.setText(r.getName());
        // The subtitle holds only the district, not a joined address.
        holder.subtitle.setText(r.getDistrict());
    }

    public void setTips(List<Tip> addresses) {
        // Null becomes an empty list so getItemCount and binding have a list to read.
        if (addresses==null) this.tips = new ArrayList<>(0);
        else this.tips = addresses;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the list is null.
        return tips == null ? 0 : tips.size();
    }

    public void setListener(OnTipClickListener listener) {
        this.listener = listener;
    }

    public class TipViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        TextView title;
        TextView subtitle;

        public TipViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_name);
            subtitle  = itemView.findViewById(R.id.tv_desc);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The current tip list is passed, so the receiver can index it with the reported
                // position. The position may be RecyclerView.NO_POSITION while a row is being
                // removed.
                listener.onItemClick(this, v, getAdapterPosition(), tips);
            }
        }
    }

    public interface OnTipClickListener {
        void onItemClick(TipViewHolder holder, View view, int position, List<Tip> tips);
    }
}
