/*
 * Connects the fields of SenceListAdapter.ViewHolder to views in a row layout. The constructor
 * looks up the time, days, switch and selection-marker views by id and assigns them. unbind clears
 * those same fields and drops its reference to the holder.
 */
package com.alderel.watch.international.dolphin.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderel.watch.international.dolphin.ui.view.SwitchButton;

import vn.masscom.gpskidwatch.R;

public class SenceListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SenceListAdapter.ViewHolder target;

  public SenceListAdapter$ViewHolder_ViewBinding(SenceListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type; the quoted field
    // name is used in that error.
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvDays = Utils.findRequiredViewAsType(source, R.id.tv_days, "field 'mTvDays'", TextView.class);
    target.mSWsence = Utils.findRequiredViewAsType(source, R.id.switch_sence, "field 'mSWsence'", SwitchButton.class);
    target.mIvSeleted = Utils.findRequiredViewAsType(source, R.id.btnSeleted, "field 'mIvSeleted'", ImageView.class);
  }

  @Override
  public void unbind() {
    SenceListAdapter.ViewHolder target = this.target;
    // unbind works once. A second call finds target already null and throws, so callers must not
    // unbind twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTime = null;
    target.mTvDays = null;
    target.mSWsence = null;
    target.mIvSeleted = null;
  }
}
