/*
 * A RecyclerView adapter that lists fence entries. Each row shows the fence name, a switch for its
 * status and a map bitmap looked up by fence id. setFences replaces the list, with null becoming
 * an empty list, and redraws. updateBitmap caches a bitmap only for an id in the current list.
 * Taps on a row's switch, edit or delete view reach one listener with the tapped view, the row
 * position and the list.
 */
package com.alderel.watch.international.dolphin.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import androidx.collection.LongSparseArray;

import com.alderel.watch.international.dolphin.module.bean.FenceBean;

import java.util.ArrayList;
import java.util.List;

import vn.masscom.gpskidwatch.R;

public class FenceAdapter extends RecyclerView.Adapter<FenceAdapter.FenceViewHolder> {
    private List<FenceBean> fences;
    /**
     * Keyed by fence id rather than position, so a bitmap stays with its fence when the list order
     * changes.
     */
    private final LongSparseArray<Bitmap> bitmapCache;
    private FenceAdapter.FenceClickListener listener;

    /**
     * Linear scan that returns the first position whose id matches, or -1 when none does,
     * including on an empty list.
     */
    private int indexOfId(long id) {
        for (int i=0; i<fences.size(); i++) {
            if (fences.get(i).getId() == id)
                return i;
        }
        return -1;
    }

    public FenceBean getFence(int position) {
        if (fences == null)
            return null;
        // An out-of-range position, such as -1 from a row no longer bound, gives null instead of
        // throwing.
        if (position < 0 || position >= fences.size()) {
            return null;
        }

        return fences.get(position);
    }

    @Override
    public void onBindViewHolder(FenceAdapter.FenceViewHolder holder, int position) {
        FenceBean bean = fences.get(position);
        holder.nameView.setText(bean.getFenceName());
        // Only status 1 shows as checked; any other value shows unchecked.
        holder.toggleView.setChecked(bean.getStatus() == 1);
        // A fence with no cached bitmap gets null, which clears any image left over from a
        // recycled row.
        holder.mapView.setImageBitmap(bitmapCache.get(bean.getId()));
    }

    @Override
    public int getItemCount() {
        return fences == null ? 0 : fences.size();
    }

    @Override
    public FenceAdapter.FenceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_electrionc_fence, parent, false);
        return new FenceAdapter.FenceViewHolder(view);
    }

    public void setClickListener(FenceAdapter.FenceClickListener listener) {
        this.listener = listener;
    }

    public FenceAdapter() {
        this.fences = new ArrayList<>(1);
        this.bitmapCache = new LongSparseArray<>();
    }

    public class FenceViewHolder extends  RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView;
        ImageView mapView;
        SwitchCompat toggleView;
        View editButton;
        View deleteButton;

        @Override
        public void onClick(View v) {
            if (null != listener) {
                // The position is read at tap time, so it follows moves since binding; it can be
                // -1 while the row is being removed.
                listener.onItemClick(FenceAdapter.FenceViewHolder.this, v, getAdapterPosition(), fences);
            }
        }

        public FenceViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.tv_name);
            this.mapView = itemView.findViewById(R.id.iv_map);
            this.toggleView = itemView.findViewById(R.id.toggle);
            this.editButton = itemView.findViewById(R.id.btn_edit);
            this.deleteButton = itemView.findViewById(R.id.btn_delete);

            // The holder listens to all three views, so the receiver tells them apart by the view
            // it is passed.
            toggleView.setOnClickListener(this);
            editButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
        }
    }

    public interface FenceClickListener {
        void onItemClick(FenceAdapter.FenceViewHolder holder, final View view, final int position, List<FenceBean> fences);
    }

    public void setFences(List<FenceBean> fences) {
        if (fences == null) {
            // Keeps fences non-null, so indexOfId and onBindViewHolder need no null check.
            this.fences = new ArrayList<>(1);
        }
        else {
            // The caller's list is stored by reference, so later edits to it show only after a
            // notify call.
            this.fences = fences;
        }

        notifyDataSetChanged();
    }

    public void updateBitmap(long id, Bitmap bitmap) {
        // A bitmap for an id not in the current list is discarded.
        if (indexOfId(id) == -1)
            return;

        bitmapCache.put(id, bitmap);
        // Redraws every row, even though only one fence's bitmap changed.
        notifyDataSetChanged();
    }
}
