/*
 * Lists alarms and adds one more row at the end for an "add alarm" button; view type 0 is an alarm
 * and type 1 is the button. Binding shows the time, repeat days and on/off switch, and dims alarms
 * that are off. It holds suppressSwitchEvents during binding so that setting the switch in code
 * reports nothing. A user toggle restyles the row and tells the static switch listener. Row taps
 * reach the click listener with type 0 for an alarm and type 1 for the add button.
 */
package com.alderel.watch.international.dolphin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alderel.watch.international.dolphin.module.bean.AlarmBean;
import com.alderel.watch.international.dolphin.ui.view.SwitchButton;
import com.alderel.watch.international.dolphin.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

import vn.masscom.gpskidwatch.R;

public class AlarmListAdapter extends RecyclerView.Adapter {
    private AlarmClickListener clickListener;
    /**
     * Static, so it is shared by every AlarmListAdapter; setting it on one adapter replaces it for
     * all.
     */
    private static OnItemChangeListener switchListener;
    private final Context context;
    private List<AlarmBean> alarms;

    /** 绑定数据时忽略开关回调 */
    boolean suppressSwitchEvents = false;

    public AlarmListAdapter(Context context, List<AlarmBean> data) {
        this.context = context;
        // A null list becomes an empty one, leaving only the add row.
        alarms = data == null ? new ArrayList<AlarmBean>() : data;
    }

    public List<AlarmBean> getAlarms() {
        return alarms;
    }

    public void setAlarms(List<AlarmBean> alarms) {
        // Replaces the list without any notify call, so callers must refresh the view themselves;
        // the list must not be null because getItemCount reads its size.
        this.alarms = alarms;
    }

    @Override
    public int getItemCount() {
        // Example: 3 alarms give 4 rows, with positions 0–2 as alarms and 3 as the add button.
        return alarms.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < alarms.size()) {
            return 0;
        }
        return 1;
    }

    public void setOnItemClickListener(AlarmClickListener listener) {
        this.clickListener = listener;
    }

    public void setSwitchListener(OnItemChangeListener listener) {
        switchListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The add button row has no data, so only alarm rows are bound.
        if (getItemViewType(i) == 0) {
            AlarmBean bean = this.alarms.get(i);
            ViewHolder holder = (ViewHolder) viewHolder;
            // Stops setChecked below from reaching onCheckedChanged. enableAlarm/disableAlarm
            // called directly here do not notify switchListener either, since they check the flag.
            suppressSwitchEvents = true;
            holder.mTvTime.setText(DateUtils.formatTime(bean.getTimeMillseconds(), "HH:mm"));
            String days = DateUtils.formatRepeatDays(viewHolder.itemView.getContext(), bean.days);
            holder.mTvDays.setText(days);
            // Only state 1 counts as on; any other value is shown as off.
            boolean on = bean.state == 1;
            if (on) {
                holder.enableAlarm();
            } else {
                holder.disableAlarm();
            }
            holder.switchAlarmSw.setChecked(on);
            holder.rootView.setAlpha(on ? 1f : 0.5f);
            suppressSwitchEvents = false;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        switch (i) {
            case 0:
                View itemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_alarm, viewGroup, false);
                // The parent is the RecyclerView itself; the holder keeps it to pass as the view
                // argument to listeners.
                return new ViewHolder((RecyclerView) viewGroup, itemView);
            case 1:
                View addItemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_alarm_add_button, viewGroup, false);
                return new AddButtonViewHolder(addItemView);
            default:
                // getItemViewType only yields 0 or 1, so this branch is not reached.
                return null;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            SwitchButton.OnCheckedChangeListener {
        View rootView;
        @BindView(R.id.tv_time)
        TextView mTvTime;
        @BindView(R.id.tv_days)
        TextView mTvDays;
        @BindView(R.id.switch_alarm_sw)
        SwitchButton switchAlarmSw;
        private final RecyclerView recyclerView;

        ViewHolder(RecyclerView recyclerView, View itemView) {
            super(itemView);
            this.recyclerView = recyclerView;
            rootView = itemView;
            // Fills the @BindView fields, so it has to come before switchAlarmSw is used on the
            // next lines.
            ButterKnife.bind(this, itemView);
            rootView.setOnClickListener(this);
            switchAlarmSw.setOnCheckedChangeListener(this);
        }

        public void enableAlarm() {
            rootView.setAlpha(1f);
            rootView.setBackgroundColor(context.getResources().getColor(R.color.white));
            if (switchListener != null && !suppressSwitchEvents) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the row is being
                // removed.
                switchListener.onItemChanged(recyclerView, getAdapterPosition(), true);
            }
        }

        public void disableAlarm() {
            rootView.setAlpha(0.5f);
            rootView.setBackgroundColor(context.getResources().getColor(R.color.gray_bg));
            if (switchListener != null && !suppressSwitchEvents) {
                switchListener.onItemChanged(recyclerView, getAdapterPosition(), false);
            }
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // Type 0 marks a tap on an alarm row.
                clickListener.onItemClick(recyclerView, 0, getAdapterPosition());
            }
        }

        @Override
        public void onCheckedChanged(SwitchButton view, boolean isChecked) {
            // The flag is shared by all holders of the adapter and is set only while
            // onBindViewHolder runs, so only user toggles go past this point.
            if (suppressSwitchEvents) {
                return;
            }
            if (isChecked) {
                enableAlarm();
            } else {
                disableAlarm();
            }
        }
    }

    class AddButtonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AddButtonViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // Type 1 marks the add button; no view is passed.
                clickListener.onItemClick(null, 1, getAdapterPosition());
            }
        }
    }


    public interface AlarmClickListener {
        void onItemClick(View view, int type, int pos);
    }
}
