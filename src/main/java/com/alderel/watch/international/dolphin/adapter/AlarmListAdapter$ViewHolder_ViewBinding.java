/*
 * ButterKnife binder that AlarmListAdapter.ViewHolder uses through ButterKnife.bind. The
 * constructor finds the time text, days text and alarm switch by id, and fails when one is missing
 * or of the wrong type. unbind clears those fields so the holder no longer refers to its views. A
 * second unbind throws IllegalStateException.
 */
package com.alderel.watch.international.dolphin.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderel.watch.international.dolphin.ui.view.SwitchButton;

import vn.masscom.gpskidwatch.R;

public class AlarmListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private AlarmListAdapter.ViewHolder target;
    public AlarmListAdapter$ViewHolder_ViewBinding(AlarmListAdapter.ViewHolder target, View source) {
        // Kept so unbind knows whose fields to clear.
        this.target = target;
        target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
        target.mTvDays = Utils.findRequiredViewAsType(source, R.id.tv_days, "field 'mTvDays'", TextView.class);
        target.switchAlarmSw = Utils.findRequiredViewAsType(source, R.id.switch_alarm_sw, "field 'switchAlarmSw'", SwitchButton.class);
    }
    @Override
    public void unbind() {
        AlarmListAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first, so any later unbind call fails the null check above.
        this.target = null;
        target.mTvTime = null;
        target.mTvDays = null;
        target.switchAlarmSw = null;
    }
}
