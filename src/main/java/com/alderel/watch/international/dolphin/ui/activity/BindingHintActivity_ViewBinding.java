/*
 * Fills BindingHintActivity's two ButterKnife fields from the given source view, and clears them
 * again on unbind.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.masscom.gpskidwatch.R;

public class BindingHintActivity_ViewBinding implements Unbinder {
  private BindingHintActivity target;

  public BindingHintActivity_ViewBinding(BindingHintActivity target, View source) {
    this.target = target;

    // findRequiredView throws if the id is missing, and the message names the field.
    target.mBtnZxing = Utils.findRequiredView(source, R.id.btn_zxing, "field 'mBtnZxing'");
    target.mTipsIg = Utils.findRequiredView(source, R.id.bind_watch_tip_ig, "field 'mTipsIg'");
  }

  @Override
  public void unbind() {
    BindingHintActivity target = this.target;
    // Calling unbind a second time throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnZxing = null;
    target.mTipsIg = null;
  }
}
