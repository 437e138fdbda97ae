/*
 * Connects AlarmClockFragment's view fields to views in the inflated layout and clears them later.
 * The constructor looks up each required id and fails if a view is missing or of the wrong type.
 * unbind nulls the same fields and may be called only once.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.masscom.gpskidwatch.R;

public class AlarmClockFragment_ViewBinding implements Unbinder {
  private AlarmClockFragment target;

  public AlarmClockFragment_ViewBinding(AlarmClockFragment target, View source) {
    this.target = target;

    // Butter Knife's required lookups throw when an id is absent, so a layout missing any of these
    // four views fails at bind time rather than later.
    target.mRvAlarmList = Utils.findRequiredViewAsType(source, R.id.rv_alarm_list, "field 'mRvAlarmList'", RecyclerView.class);
    target.mFbAdd = Utils.findRequiredView(source, R.id.fb_add, "field 'mFbAdd'");
    target.mLayoutAlarmListNull = Utils.findRequiredViewAsType(source, R.id.layout_alarm_list_null, "field 'mLayoutAlarmListNull'", RelativeLayout.class);
    target.mHaveDataLayout = Utils.findRequiredViewAsType(source, R.id.sence_have_data_layout, "field 'mHaveDataLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AlarmClockFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvAlarmList = null;
    target.mFbAdd = null;
    target.mLayoutAlarmListNull = null;
    target.mHaveDataLayout = null;
  }
}
