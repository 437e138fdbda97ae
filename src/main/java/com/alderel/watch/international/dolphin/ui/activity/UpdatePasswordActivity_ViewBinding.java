/*
 * Assigns UpdatePasswordActivity's toolbar, three input fields and update button from a source
 * view, and clears them on unbind. Each lookup is a required, typed Butter Knife lookup, so a
 * missing or mismatched view throws during construction.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderel.watch.international.dolphin.ui.view.IconEditText;
import com.alderel.watch.international.dolphin.ui.view.TntToolbar;

import vn.masscom.gpskidwatch.R;

public class UpdatePasswordActivity_ViewBinding implements Unbinder {
  private UpdatePasswordActivity target;

  /**
   * The quoted names only label the error message when a lookup fails.
   */
  public UpdatePasswordActivity_ViewBinding(UpdatePasswordActivity target, View source) {
    this.target = target;

    target.mTntToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mTntToolbar'", TntToolbar.class);
    target.mTvAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'mTvAccount'", IconEditText.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_psw, "field 'mEtPassword'", IconEditText.class);
    target.mEtNewPassword = Utils.findRequiredViewAsType(source, R.id.et_new_psw, "field 'mEtNewPassword'", IconEditText.class);
    target.btnUpdatePassword = Utils.findRequiredViewAsType(source, R.id.btn_update_password, "field 'btnUpdatePassword'", Button.class);
  }

  /**
   * target is cleared first, so a second unbind throws IllegalStateException rather than nulling
   * the fields again.
   */
  @Override
  public void unbind() {
    UpdatePasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTntToolbar = null;
    target.mTvAccount = null;
    target.mEtPassword = null;
    target.mEtNewPassword = null;
    target.btnUpdatePassword = null;
  }
}
