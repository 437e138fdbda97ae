/*
 * Connects the five annotated views of the password reset screen to the activity's fields by id,
 * and clears them again on unbind. Utils.findRequiredViewAsType fails when a view is absent or has
 * another type.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alderel.watch.international.dolphin.ui.view.CountdownTextView;
import com.alderel.watch.international.dolphin.ui.view.IconEditText;

import vn.masscom.gpskidwatch.R;

public class ForgetPasswordActivity_ViewBinding implements Unbinder {
    private ForgetPasswordActivity target;

    public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target, View source) {
        this.target = target;

        target.mEtAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'mEtAccount'", IconEditText.class);
        target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_psw, "field 'mEtPassword'", IconEditText.class);
        target.mEtCardCode = Utils.findRequiredViewAsType(source, R.id.et_cardCode, "field 'mEtCardCode'", IconEditText.class);
        target.mTvSMS = Utils.findRequiredViewAsType(source, R.id.tv_SMS, "field 'mTvSMS'", CountdownTextView.class);
        target.mBtnResetPassword = Utils.findRequiredViewAsType(source, R.id.btn_reset_password, "field 'mBtnResetPassword'", Button.class);
    }

    /**
     * A second unbind throws, since target is nulled after the first; the fields are cleared so
     * the activity no longer holds the views.
     */
    @Override
    public void unbind() {
        ForgetPasswordActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mEtAccount = null;
        target.mEtPassword = null;
        target.mEtCardCode = null;
        target.mTvSMS = null;
        target.mBtnResetPassword = null;
    }
}
