/*
 * Lets a logged-in user change the password. The old and new entries are checked locally, then
 * UpdatePasswordPresenter sends them with the saved token. A "phone" extra, when present, fills
 * and locks the account field. The keyboard action in the old-password field moves focus to the
 * new one, and in the new-password field it clicks the update button. Results return through
 * onUpdatePasswordResult, which shows a message, or onUpdateTokenIllegal, which logs out.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;

import com.alderel.watch.international.dolphin.presenter.UpdatePasswordPresenter;
import com.alderel.watch.international.dolphin.ui.activity.base.BaseActivity;
import com.alderel.watch.international.dolphin.ui.view.IconEditText;
import com.alderel.watch.international.dolphin.ui.view.TntToolbar;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;

import vn.masscom.gpskidwatch.R;

public class UpdatePasswordActivity extends BaseActivity<UpdatePasswordPresenter> implements View.OnClickListener {

    @BindView(R.id.toolbar)
    TntToolbar mTntToolbar;
    @BindView(R.id.et_account)
    IconEditText mTvAccount;
    @BindView(R.id.et_psw)
    IconEditText mEtPassword;
    @BindView(R.id.et_new_psw)
    IconEditText mEtNewPassword;
    @BindView(R.id.btn_update_password)
    Button btnUpdatePassword;

    /**
     * Account number from the "phone" extra; null when the intent or the extra is missing.
     */
    private String phone;

    /**
     * Checks run in order: old password empty, new password empty, then new password rejected by
     * CommonUtils.isValidPassword. The first failure shows its toast and stops. Only when all
     * checks pass is the loading dialog shown and the request sent.
     */
    private void attemptUpdatePassword() {
        String password = mEtPassword.getText().toString();
        String newPassword = mEtNewPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            showToast(getString(R.string.oldPasswordHolder));
        } else if (TextUtils.isEmpty(newPassword)) {
            showToast(getString(R.string.newPasswordHolder));
        } else if (!CommonUtils.isValidPassword(newPassword)) {
            showToast(getString(R.string.passwordErr));
        } else {
            loadingDialog.show();
            String token = CommonUtils.getToken(this);
            presenter.updatePassword(token, password, newPassword);
        }
    }

    /**
     * initView reads phone, so the account field is filled only if this assignment has already
     * run.
     */
    @Override
    protected void initLoadingDialog() {
        super.initLoadingDialog();
        if (getIntent() != null) {
            phone = getIntent().getStringExtra("phone");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Without a phone number, the account field stays empty and editable.
        if (!TextUtils.isEmpty(phone)) {
            mTvAccount.setText(phone);
            mTvAccount.setEnabled(false);
        }

        btnUpdatePassword.setOnClickListener(this);

        mEtPassword.setEditTextListener(new IconEditText.ActionListener() {
            @Override
            public void onAction() {
                mEtNewPassword.requestEditTextFocus();
            }
        });

        mEtNewPassword.setEditTextListener(new IconEditText.ActionListener() {
            @Override
            public void onAction() {
                btnUpdatePassword.performClick();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // The toolbar may have no left icon, so finish is attached only when one is returned.
        ImageView ivLeft = mTntToolbar.getIvLeft();
        if (ivLeft != null) {
            ivLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    public UpdatePasswordPresenter getPresenter() {
        return new UpdatePasswordPresenter(this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_password;
    }

    /**
     * The loading dialog is closed before the null check, so a null response still frees the
     * screen. Otherwise the message ErrorMessages gives for the response is shown, and the screen
     * stays open.
     */
    public void onUpdatePasswordResult(HttpUtils.ResponseBean response) {
        loadingDialog.dismiss();
        if(response == null){
            return;
        }
        showToast(ErrorMessages.getErrorMessage(context, response));
    }

    /**
     * Ends the session with logout code 4; the response itself is not read.
     */
    public void onUpdateTokenIllegal(HttpUtils.ResponseBean response) {
        CommonUtils.logout(this, 4);
    }

    /**
     * Only the update button's id is handled; any other view falls to the default case.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_update_password:
                attemptUpdatePassword();
                break;
            default:
                break;
        }
    }
}
