/*
 * Looks up each view of the login layout by id and assigns it to the matching field of a
 * LoginActivity, and unbind clears those fields again.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderel.watch.international.dolphin.ui.view.IconEditText;

import vn.masscom.gpskidwatch.R;

/**
 * Provides binding and unbinding logic for the supplied target object.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value marks the bindings as already
   * released.
   */
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // findRequiredView and findRequiredViewAsType fail with the given field description when an id
    // is missing from the layout or has another type, so a layout mismatch surfaces at bind time.
    target.activityLogin = Utils.findRequiredView(source, R.id.activity_login, "field 'activityLogin'");
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    target.mEtAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'mEtAccount'", IconEditText.class);
    target.mEtPsw = Utils.findRequiredViewAsType(source, R.id.et_psw, "field 'mEtPsw'", IconEditText.class);
    target.mBtnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'mBtnLogin'", Button.class);
    target.mTvRegister = Utils.findRequiredViewAsType(source, R.id.tv_register, "field 'mTvRegister'", TextView.class);
    target.mTvForgetPassword = Utils.findRequiredViewAsType(source, R.id.tv_forget_password, "field 'mTvForgetPassword'", TextView.class);
    target.mBtnFacesBook = Utils.findRequiredView(source, R.id.btn_facesbook, "field 'mBtnFacesBook'");
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activityLogin = null;
    target.logo = null;
    target.mEtAccount = null;
    target.mEtPsw = null;
    target.mBtnLogin = null;
    target.mTvRegister = null;
    target.mTvForgetPassword = null;
    target.mBtnFacesBook = null;
  }
}
