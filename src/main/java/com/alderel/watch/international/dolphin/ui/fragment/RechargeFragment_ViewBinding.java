/*
 * ButterKnife view binder for RechargeFragment. The constructor fills the input field and the send
 * button from the layout and fails if either id is missing or has another type. unbind nulls both
 * fields and throws if it is called a second time.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.masscom.gpskidwatch.R;

public class RechargeFragment_ViewBinding implements Unbinder {
  private RechargeFragment target;

  public RechargeFragment_ViewBinding(RechargeFragment target, View source) {
    this.target = target;

    target.et_recharge = Utils.findRequiredViewAsType(source, R.id.et_recharge, "field 'et_recharge'", AppCompatEditText.class);
    target.btn_send = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'btn_send'", Button.class);
  }

  @Override
  public void unbind() {
    RechargeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_recharge = null;
    target.btn_send = null;
  }
}
