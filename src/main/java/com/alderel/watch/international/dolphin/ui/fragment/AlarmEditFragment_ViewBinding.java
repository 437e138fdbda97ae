/*
 * ButterKnife binder for AlarmEditFragment: the constructor finds each view by id in source and
 * assigns it to the fragment's field. A missing view, or one of the wrong type, fails with the
 * quoted field name. unbind sets the same fields back to null and may run only once.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.masscom.gpskidwatch.R;

public class AlarmEditFragment_ViewBinding implements Unbinder {
  private AlarmEditFragment target;

  public AlarmEditFragment_ViewBinding(AlarmEditFragment target, View source) {
    this.target = target;

    target.mTvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'mTvStartTime'", TextView.class);
    target.mRlItemStartTime = Utils.findRequiredViewAsType(source, R.id.rl_item_start_time, "field 'mRlItemStartTime'", RelativeLayout.class);
    target.mChooseWeek = Utils.findRequiredViewAsType(source, R.id.remindset_chooseweek_rel, "field 'mChooseWeek'", RelativeLayout.class);
    // mItemAlarmName and timepickerview are declared as plain View, so no type check is done for
    // them.
    target.mItemAlarmName = Utils.findRequiredView(source, R.id.rl_item_alram_name, "field 'mItemAlarmName'");
    target.mTvChooseDay = Utils.findRequiredViewAsType(source, R.id.remindset_week_tv, "field 'mTvChooseDay'", TextView.class);
    target.mTvAlarmName = Utils.findRequiredViewAsType(source, R.id.tv_alarm_name, "field 'mTvAlarmName'", TextView.class);
    target.mBtnDelete = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'mBtnDelete'", Button.class);
    target.timepickerview = Utils.findRequiredView(source, R.id.timepicker_layolut, "field 'timepickerview'");
  }

  @Override
  public void unbind() {
    AlarmEditFragment target = this.target;
    // target is nulled first, so a second unbind reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvStartTime = null;
    target.mRlItemStartTime = null;
    target.mChooseWeek = null;
    target.mItemAlarmName = null;
    target.mTvChooseDay = null;
    target.mTvAlarmName = null;
    target.mBtnDelete = null;
    target.timepickerview = null;
  }
}
