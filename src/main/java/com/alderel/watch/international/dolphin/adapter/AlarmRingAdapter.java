/*
 * Shows every alarm ring name from AlarmBean as a row with a check icon. The constructor copies
 * the names for ids 0 up to the ring count. getItemViewType returns 0 for every position, and
 * onBindViewHolder shows the check icon only on the row whose position equals selectedIndex. A tap
 * on a ring row calls the registered listener with type 0 and the tapped position, and the caller
 * decides what the selection becomes.
 */
package com.alderel.watch.international.dolphin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alderel.watch.international.dolphin.module.bean.AlarmBean;

import java.util.ArrayList;
import java.util.List;

import vn.masscom.gpskidwatch.R;

public class AlarmRingAdapter extends RecyclerView.Adapter {
    private OnRingClickListener ringClickListener;
    /**
     * Built once in the constructor, so its order matches the ring ids: index i holds the name for
     * id i.
     */
    private final List<String> ringNames;
    /**
     * Position of the checked row; it defaults to the first ring.
     */
    private int selectedIndex = 0;

    public AlarmRingAdapter() {
        ringNames = new ArrayList<>();
        for (int i = 0; i < AlarmBean.getRingCount(); i++) {
            ringNames.add(AlarmBean.getRingNameById(i));
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public interface OnRingClickListener {
        void onRingClick(int type, int index);
    }

    public void setRingClickListener(OnRingClickListener ringClickListener) {
        this.ringClickListener = ringClickListener;
    }

    /**
     * Stores the index only. Rows keep their old check icon until they are bound again, for
     * example after notifyDataSetChanged.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return ringNames.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == 0) {
            RingViewHolder viewHolder = (RingViewHolder) holder;
            viewHolder.nameView.setText(ringNames.get(position));
            // Exactly one row shows the icon when selectedIndex is in range. An out-of-range
            // value, such as -1, leaves every row unchecked.
            if (selectedIndex == position) {
                viewHolder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                holder = new RingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alarm_selected, parent, false));
                break;
            case 1:
                holder = new AddRingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alarm_ring_add, parent, false));
                break;
        }
        return holder;
    }

    class RingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView;
        ImageView checkIcon;

        public RingViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            checkIcon = itemView.findViewById(R.id.rb);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (ringClickListener != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the row is
                // being removed, so the listener may receive -1.
                ringClickListener.onRingClick(0, getAdapterPosition());
            }
        }
    }

    class AddRingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public AddRingViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (ringClickListener != null) {
                // Reports type 1 so the listener can tell this row apart from a ring row.
                ringClickListener.onRingClick(1, getAdapterPosition());
            }
        }
    }
}
