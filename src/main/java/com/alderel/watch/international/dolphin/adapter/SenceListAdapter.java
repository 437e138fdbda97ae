/*
 * Lists SenceBean entries as time-range rows with a repeat-day label and an on/off switch,
 * followed by one add-button row, so the item count is the list size plus one. When a row's switch
 * is set during binding or flipped by the user, the row's alpha and background change and the
 * position and state go to a state listener. In selection mode each row shows a marker whose flag
 * lives at the same index in checkedStates. deleteSelected removes the marked entries and leaves
 * selection mode.
 */
package com.alderel.watch.international.dolphin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alderel.watch.international.dolphin.module.bean.SenceBean;
import com.alderel.watch.international.dolphin.ui.view.SwitchButton;
import com.alderel.watch.international.dolphin.ui.view.iconItem.IconItemView;
import com.alderel.watch.international.dolphin.util.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vn.masscom.gpskidwatch.R;

public class SenceListAdapter extends RecyclerView.Adapter {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_ADD = 1;
    private final Context context;
    private boolean selectionMode = false;
    /**
     * Allocated each time selection mode is entered, with one flag per entry at the same index as
     * senceList; it stays null until then.
     */
    private boolean[] checkedStates;//选中状态
    private List<SenceBean> senceList;

    private OnSenceItemClickListener itemClickListener;  //item 点击监听
    private View.OnLongClickListener longClickListener;
    /**
     * Static, so every instance of this adapter shares one listener; setting it on any instance
     * replaces it for all of them.
     */
    private static OnSenceStateChangeListener stateChangeListener;

    public void setItemClickListener(SenceListAdapter.OnSenceItemClickListener addListener) {
        this.itemClickListener = addListener;
    }

    public SenceListAdapter(Context context, List<SenceBean> senceList) {
        this.context = context;
        // A null argument is replaced by an empty list, so the size calls below have a list to
        // work on.
        this.senceList = senceList == null ? new ArrayList<SenceBean>() : senceList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_ITEM:
                holder = new SenceListAdapter.ViewHolder((RecyclerView) parent, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sence, parent, false));
                break;
            case TYPE_ADD:
                holder = new AddButtonViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sence_add_button, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_ITEM) {
            ViewHolder viewHolder = (ViewHolder) holder;

            // Only positions below the list size reach this point, because getItemViewType sends
            // the last position to the add-button branch.
            SenceBean senceBean = senceList.get(position);
            String timeStart = DateUtils.formatTime(senceBean.getStartTimeMillseconds(), "HH:mm");
            String timeEnd = DateUtils.formatTime(senceBean.getEndTimeMillseconds(), "HH:mm");
            String repeatDayStr = DateUtils.formatRepeatDays(holder.itemView.getContext(), senceBean.days);
            viewHolder.mTvTime.setText(timeStart + " - " + timeEnd);
            viewHolder.mTvDays.setText(repeatDayStr);
            // State 1 means on, and any other value is drawn as off. setOnState and setOffState
            // also fire the state listener, so binding a row reports its state as well.
            if (senceBean.state == 1) {
                viewHolder.mSWsence.setChecked(true);
                viewHolder.setOnState();
            } else {
                viewHolder.mSWsence.setChecked(false);
                viewHolder.setOffState();
            }
            viewHolder.rootView.setAlpha(senceBean.state == 1 ? 1.0f : 0.5f);

            // The marker shows on every row while selection mode is on. Its selected look comes
            // from checkedStates at the same index.
            viewHolder.mIvSeleted.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
            if (selectionMode) {
                viewHolder.mIvSeleted.setSelected(checkedStates[position]);
            }
        }
    }

    @Override
    public int getItemViewType(int i) {
        // With two entries, positions 0 and 1 are items and position 2 is the add button.
        if (i < senceList.size()) {
            return TYPE_ITEM;
        } else {
            return TYPE_ADD;
        }
    }

    @Override
    public int getItemCount() {
        return senceList.size() + 1;
    }

    public void addSence(SenceBean senceBean) {
        if (senceList == null) {
            return;
        }
        senceList.add(senceBean);
        // In selection mode the flag array grows to match the list. Arrays.copyOf keeps the
        // existing flags and pads with false, so with three flags and a fourth entry the new entry
        // starts unchecked.
        if (selectionMode && checkedStates != null) {
            checkedStates = Arrays.copyOf(checkedStates, senceList.size());
        }
        // The new entry lands at the old list size, just before the add button. With two entries
        // it is inserted at 2 and the button moves to 3.
        notifyItemInserted(senceList.size() - 1);
    }

    public void updateSence(int index, SenceBean senceBean) {
        if (index < 0 || index >= senceList.size()) {
            return;
        }
        senceList.set(index, senceBean);
        notifyItemChanged(index);
    }

    public void removeSenceAt(int index) {
        if (index < 0 || index >= senceList.size()) {
            return;
        }
        senceList.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * Returns the adapter's own list rather than a copy, so edits made through it skip the notify
     * calls.
     */
    public List<SenceBean> getSences() {
        return senceList;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, SwitchButton.OnCheckedChangeListener {

        @BindView(R.id.tv_time)
        TextView mTvTime;
        @BindView(R.id.tv_days)
        TextView mTvDays;
        @BindView(R.id.switch_sence)
        SwitchButton mSWsence;

        @BindView(R.id.btnSeleted)
        ImageView mIvSeleted;
        View rootView;
        private final RecyclerView recyclerView;

        ViewHolder(RecyclerView recyclerView, View itemView) {
            super(itemView);
            this.recyclerView = recyclerView;
            this.rootView = itemView;
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(longClickListener);

            // Must come after ButterKnife.bind, which fills mSWsence. The listener sends user
            // flips to setOnState or setOffState.
            mSWsence.setOnCheckedChangeListener(this);

        }

        public void setOnState() {
            rootView.setAlpha(1.0f);
            rootView.setBackgroundColor(context.getResources().getColor(R.color.white));
            if (stateChangeListener != null) {
                stateChangeListener.onStateChanged(recyclerView, getAdapterPosition(), true);
            }
        }

        public void setOffState() {
            rootView.setAlpha(0.5f);
            rootView.setBackgroundColor(context.getResources().getColor(R.color.gray_bg));
            if (stateChangeListener != null) {
                stateChangeListener.onStateChanged(recyclerView, getAdapterPosition(), false);
            }
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(recyclerView, TYPE_ITEM, getAdapterPosition());
            }
        }

        @Override
        public void onCheckedChanged(SwitchButton v, boolean isChecked) {
            // Only the row's look and the state listener react here; this method does not touch
            // the bound SenceBean.
            if (isChecked) {
                setOnState();
            } else {
                setOffState();
            }


        }
    }


    class AddButtonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final IconItemView addButton;

        public AddButtonViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            addButton = itemView.findViewById(R.id.alarm_add_clock);
            addButton.setHeadingText(itemView.getContext().getString(R.string.addClassMode));
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // A null view tells the listener that the tap came from the add button rather than
                // an entry.
                itemClickListener.onItemClick(null, TYPE_ADD, getAdapterPosition());
            }
        }
    }

    public int getSenceCount() {
        return senceList.size();
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Selection mode must be on, because checkedStates is only allocated there, and pos must be
     * below the number of entries. The whole list is then redrawn.
     */
    public void toggleSelection(int pos) {
        checkedStates[pos] = !checkedStates[pos];
        notifyDataSetChanged();
    }

    public void deleteSelected() {
        if (checkedStates != null) {
            // Walks from the end so that each removal leaves the lower indices unchanged. With
            // flags [true, false, true] it removes index 2, then index 0, and keeps the middle
            // entry.
            for (int i = senceList.size() - 1; i >= 0; i--) {
                if (checkedStates[i]) {
                    senceList.remove(i);
                }
            }
        }
        // Leaving selection mode also calls notifyDataSetChanged, which redraws the list after the
        // removals.
        setSelectionMode(false);

    }

    public interface OnSenceItemClickListener {
        void onItemClick(View root, int type, int postion);
    }

    public static interface OnSenceStateChangeListener {
        void onStateChanged(RecyclerView parent, int position, boolean isOn);
    }

    public void setStateChangeListener(OnSenceStateChangeListener listener) {
        stateChangeListener = listener;
    }


    public void setSenceList(List<SenceBean> senceList) {
        // A null argument empties the current list in place instead of storing null. Neither
        // branch notifies, so the caller must refresh the view.
        if (senceList == null) {
            this.senceList.removeAll(this.senceList);
            return;
        }
        this.senceList = senceList;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        if (this.selectionMode) {
            // Each entry into selection mode starts from a fresh all-false array, so earlier marks
            // are dropped. Leaving selection mode keeps the old array, but the markers are hidden.
            checkedStates = new boolean[getSenceCount()];
        }
        notifyDataSetChanged();

    }
}
