/*
 * Shows PersonInfo avatars with one selected position drawn at 1.2 times its size. The adapter
 * holds the selected index, and setSelectedPosition rebinds every row so the old and new
 * selections are redrawn. A click sends the holder, the view, the position and the current list to
 * OnBabyClickListener, which lets the caller decide what to select. indexOfId turns an id into a
 * position for setSelectedPosition.
 */
package com.alderel.watch.international.dolphin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alderel.watch.international.dolphin.model.PersonInfo;
import com.alderel.watch.international.dolphin.util.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

import vn.masscom.gpskidwatch.R;

public class LocationBabyAdapter extends RecyclerView.Adapter<LocationBabyAdapter.BabyViewHolder> {

    List<PersonInfo> items = new ArrayList<>();
    private LocationBabyAdapter.OnBabyClickListener listener;
    /**
     * Defaults to 0, so the first item starts enlarged. It is not checked against the size, so a
     * value outside the list enlarges no row.
     */
    private int selectedPosition = 0;

    @Override
    public LocationBabyAdapter.BabyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_location_baby, parent, false);
        return new LocationBabyAdapter.BabyViewHolder(itemView);
    }

    public PersonInfo getItem(int position) {
        // An out-of-range position is caught, its stack trace printed and null returned, so
        // callers must handle null.
        try {
            return items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public int indexOfId(long id) {
        if (items == null) return -1;
        // Linear scan that returns the first index whose id matches, or -1 when none does or the
        // list is null.
        for (int i = 0; i < items.size(); i++) {
            PersonInfo baby = items.get(i);
            if (baby != null && baby.getId()==id) {
                return i;
            }
        }
        return -1;
    }

    public List<PersonInfo> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(LocationBabyAdapter.BabyViewHolder holder, int position) {
        // The selected item is drawn enlarged
        if (position == selectedPosition) {
            // Both axes are scaled for a uniform enlargement. The else branch resets the scale to
            // 1.0 because a recycled holder may keep the scale of a row that was selected earlier.
            ViewCompat.setScaleX(holder.itemView, 1.2f);
            ViewCompat.setScaleY(holder.itemView, 1.2f);
        } else {
            ViewCompat.setScaleX(holder.itemView, (float) 1.0f);
            ViewCompat.setScaleY(holder.itemView, (float) 1.0f);
        }
        PersonInfo baby = items.get(position);
        ImageLoadUtil.loadUserAvatar(holder.itemView.getContext(), baby, holder.icon);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // A full rebind is used because both the previously selected row and the new one need
        // their scale changed.
        notifyDataSetChanged();
    }

    public void setListener(LocationBabyAdapter.OnBabyClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<PersonInfo> items) {
        if (items == null) {
            // Null becomes an empty list so getItemCount and binding have a list to read.
            this.items = new ArrayList<>(0);
        } else this.items = items;
        notifyDataSetChanged();
    }

    public interface OnBabyClickListener {
        void onItemClick(RecyclerView.ViewHolder holder, View view, int position, List<PersonInfo> items);
    }

    class BabyViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        ImageView icon;

        public BabyViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The adapter's own list object is passed, so the receiver reads the same entries
                // the adapter binds.
                listener.onItemClick(this, v, getAdapterPosition(), items);
            }
        }
    }
}
