/*
 * Attaches the views of a blocked-unknown-number call row to its holder and later releases them.
 * The constructor looks up each view by resource id in the inflated row and stores it in the
 * matching holder field. unbind nulls those same fields and forgets the holder.
 */
package com.alderel.watch.international.dolphin.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.masscom.gpskidwatch.R;

public class BabyCallRecordAdapter$InterceptUnknownNumberViewHolder_ViewBinding implements Unbinder {
  private BabyCallRecordAdapter.InterceptUnknownNumberViewHolder target;

  public BabyCallRecordAdapter$InterceptUnknownNumberViewHolder_ViewBinding(BabyCallRecordAdapter.InterceptUnknownNumberViewHolder target, View source) {
    this.target = target;

    // A missing id makes the lookup fail with an error naming the quoted field, so the row layout
    // must contain every id bound here.
    target.layout = Utils.findRequiredView(source, R.id.layout, "field 'layout'");
    target.mIvCallIn = Utils.findRequiredViewAsType(source, R.id.iv_call_in, "field 'mIvCallIn'", ImageView.class);
    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'mTvPhone'", TextView.class);
    target.mTvCallTime = Utils.findRequiredViewAsType(source, R.id.tv_callTime, "field 'mTvCallTime'", TextView.class);
  }

  @Override
  public void unbind() {
    BabyCallRecordAdapter.InterceptUnknownNumberViewHolder target = this.target;
    // A second unbind throws, because the target is cleared just below. Only the first call
    // releases the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.mIvCallIn = null;
    target.mIvIcon = null;
    target.mTvName = null;
    target.mTvPhone = null;
    target.mTvCallTime = null;
  }
}
