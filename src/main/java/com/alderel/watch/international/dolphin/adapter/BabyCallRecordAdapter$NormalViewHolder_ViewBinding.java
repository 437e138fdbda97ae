/*
 * Attaches the views of a normal call-record row to its holder and later releases them. The
 * constructor finds each view by id in the row and assigns it to the holder field of the same
 * name. unbind clears those fields and drops the holder, so it can run only once.
 */
package com.alderel.watch.international.dolphin.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.masscom.gpskidwatch.R;

public class BabyCallRecordAdapter$NormalViewHolder_ViewBinding implements Unbinder {
  private BabyCallRecordAdapter.NormalViewHolder target;

  public BabyCallRecordAdapter$NormalViewHolder_ViewBinding(BabyCallRecordAdapter.NormalViewHolder target, View source) {
    this.target = target;

    target.layout = Utils.findRequiredView(source, R.id.layout, "field 'layout'");
    target.mIvCallIn = Utils.findRequiredViewAsType(source, R.id.iv_call_in, "field 'mIvCallIn'", ImageView.class);
    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    // tv_desc and tv_address are bound only here, not in the blocked-number row, which uses
    // tv_phone instead.
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
    target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'mTvAddress'", TextView.class);
    target.mTvCallTime = Utils.findRequiredViewAsType(source, R.id.tv_callTime, "field 'mTvCallTime'", TextView.class);
  }

  @Override
  public void unbind() {
    BabyCallRecordAdapter.NormalViewHolder target = this.target;
    // Once the target has been cleared, any further unbind throws IllegalStateException rather
    // than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.mIvCallIn = null;
    target.mIvIcon = null;
    target.mTvName = null;
    target.mTvDesc = null;
    target.mTvAddress = null;
    target.mTvCallTime = null;
  }
}
