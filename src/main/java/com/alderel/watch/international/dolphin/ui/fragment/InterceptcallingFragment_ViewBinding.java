/*
 * Fills InterceptcallingFragment's seven view fields from the inflated layout and empties them
 * again. The constructor looks up each id in source, with the typed lookups casting to
 * LinearLayout, TextView, RecyclerView or SwitchButton. unbind nulls the same fields and throws if
 * it has already run.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderel.watch.international.dolphin.ui.view.SwitchButton;

import vn.masscom.gpskidwatch.R;

public class InterceptcallingFragment_ViewBinding implements Unbinder {
  private InterceptcallingFragment target;

  /**
   * Binding must come before the fragment's initViews, which reads mSwitchIntercept, mRecycleview
   * and callInTip. A missing id or a view of another type fails here, with the quoted field name
   * in the message.
   */
  public InterceptcallingFragment_ViewBinding(InterceptcallingFragment target, View source) {
    this.target = target;

    target.mSwitchIntercept = Utils.findRequiredViewAsType(source, R.id.switch_intercept_call, "field 'mSwitchIntercept'", SwitchButton.class);
    target.mCloseTipLayout = Utils.findRequiredViewAsType(source, R.id.intercecalling_close_layout, "field 'mCloseTipLayout'", LinearLayout.class);
    target.mOpenTipLayout = Utils.findRequiredViewAsType(source, R.id.intercecalling_open_layout, "field 'mOpenTipLayout'", LinearLayout.class);
    target.mOpenNullNnmTx = Utils.findRequiredViewAsType(source, R.id.intercpt_num_tips, "field 'mOpenNullNnmTx'", TextView.class);
    target.mRecycleview = Utils.findRequiredViewAsType(source, R.id.intercpt_recycleview, "field 'mRecycleview'", RecyclerView.class);
    target.mNoInterceLayou = Utils.findRequiredViewAsType(source, R.id.interce_no_numlayout, "field 'mNoInterceLayou'", LinearLayout.class);
    target.callInTip = Utils.findRequiredView(source, R.id.call_in_tip, "field 'callInTip'");
  }

  @Override
  public void unbind() {
    // The target is cleared before the fields, so a second call finds null and throws.
    InterceptcallingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwitchIntercept = null;
    target.mCloseTipLayout = null;
    target.mOpenTipLayout = null;
    target.mOpenNullNnmTx = null;
    target.mRecycleview = null;
    target.mNoInterceLayou = null;
    target.callInTip = null;
  }
}
