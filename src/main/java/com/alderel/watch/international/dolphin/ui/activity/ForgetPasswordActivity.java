/*
 * Password reset screen: the user enters an account, a new password and a verification code, asks
 * for a code, then submits. Both actions check input locally before calling the presenter, which
 * reports back through the four on... callbacks. On success the account and new password go back
 * to the caller as the activity result so it can fill them in.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;

import com.alderel.watch.international.dolphin.presenter2.ForgetPasswordPresenter;
import com.alderel.watch.international.dolphin.ui.activity.base.BaseActivity;
import com.alderel.watch.international.dolphin.ui.view.CountdownTextView;
import com.alderel.watch.international.dolphin.ui.view.IconEditText;
import com.alderel.watch.international.dolphin.ui.view.TntToolbar;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;

import vn.masscom.gpskidwatch.R;

public class ForgetPasswordActivity extends BaseActivity<ForgetPasswordPresenter> implements View.OnClickListener {

    @BindView(R.id.et_account)
    IconEditText mEtAccount;
    @BindView(R.id.et_psw)
    IconEditText mEtPassword;
    @BindView(R.id.et_cardCode)
    IconEditText mEtCardCode;
    @BindView(R.id.tv_SMS)
    CountdownTextView mTvSMS;
    @BindView(R.id.btn_reset_password)
    Button mBtnResetPassword;

    @Override
    protected void initView() {
        super.initView();

        mTvSMS.setOnClickListener(this);
        mBtnResetPassword.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        TntToolbar toolbar = findViewById(R.id.toolbar);
        ImageView ivLeft = toolbar.getIvLeft();
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // An "account" extra, when non-empty, pre-fills the account field.
        if (getIntent() != null) {
            String account = getIntent().getStringExtra("account");
            if (!TextUtils.isEmpty(account)) {
                mEtAccount.setText(account);
            }
        }

        // The keyboard action moves focus from account to password to code; the action on the code
        // field submits the form.
        mEtAccount.setEditTextListener(new IconEditText.ActionListener() {
            @Override
            public void onAction() {
                mEtPassword.requestEditTextFocus();
            }
        });

        mEtPassword.setEditTextListener(new IconEditText.ActionListener() {
            @Override
            public void onAction() {
                mEtCardCode.requestEditTextFocus();
            }
        });

        mEtCardCode.setEditTextListener(new IconEditText.ActionListener() {
            @Override
            public void onAction() {
                resetPassword();
            }
        });
    }

    @Override
    public ForgetPasswordPresenter getPresenter() {
        return new ForgetPasswordPresenter(this);
    }

    /**
     * Dismisses the dialog before the null check so a null response does not leave it showing.
     */
    public void onResetPasswordFailed(HttpUtils.ResponseBean responseBean) {
        loadingDialog.dismiss();
        if (responseBean == null) {
            return;
        }
        showToast(ErrorMessages.getErrorMessage(context, responseBean));
    }

    public void onResetPasswordSuccess(HttpUtils.ResponseBean responseBean) {
        loadingDialog.dismiss();
        showToast(getString(R.string.passwordReseted));

        // Read back from the fields here because the result carries what the user typed; the
        // password is not trimmed, so it matches what was sent.
        String account = mEtAccount.getText().toString()
                .trim();
        String password = mEtPassword.getText().toString()
                .trim();

        Intent intent = new Intent();
        intent.putExtra("phone", account);
        intent.putExtra("password", password);
        // Returns RESULT_OK with "phone" and "password" extras, then closes the screen.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Resets the countdown view so it is no longer counting after a failed request.
     */
    public void onSendVerifyCodeFailed(HttpUtils.ResponseBean responseBean) {
        mTvSMS.resetCountdown();
        loadingDialog.dismiss();
        if (responseBean == null) {
            return;
        }
        showToast(ErrorMessages.getErrorMessage(context, responseBean));
    }

    public void onSendVerifyCodeSuccess(HttpUtils.ResponseBean responseBean) {
        showToast(getString(R.string.codeSendToEmail));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_SMS:
                requestSmsCode();
                break;
            case R.id.btn_reset_password:
                resetPassword();
                break;
            default:
                // nothing
        }
    }

    /**
     * Requires a non-empty account and a password that CommonUtils accepts before asking for a
     * code; each failure resets the countdown view and shows why.
     */
    private void requestSmsCode() {
        // 发送验证码
        String phone = mEtAccount.getText().toString()
                .trim();
        // The password is left untrimmed here and in resetPassword, so spaces are part of it.
        String password = mEtPassword.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            mTvSMS.resetCountdown();
            showToast(getString(R.string.emptyErrForm, getString(R.string.account)));
        } else if (!CommonUtils.isValidPassword(password)) {
            mTvSMS.resetCountdown();
            showToast(getString(R.string.passwordErr));
        } else {
            presenter.sendVerifyCode(phone);
        }
    }

    /**
     * Checks run in order and stop at the first problem: empty account, empty password, invalid
     * password, empty code. Only when all pass is the loading dialog shown and the reset sent.
     */
    private void resetPassword() {
        // 重置
        String phone = mEtAccount.getText().toString()
                .trim();
        String password = mEtPassword.getText().toString();
        String code = mEtCardCode.getText().toString()
                .trim();

        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.emptyErrForm, getString(R.string.account)));
        } else if (TextUtils.isEmpty(password)) {
            showToast(getString(R.string.passwordHolder));
        } else if (!CommonUtils.isValidPassword(password)) {
            showToast(getString(R.string.passwordErr));
        } else if (TextUtils.isEmpty(code)) {
            showToast(getString(R.string.codeHolder));
        } else {
            loadingDialog.show();
            presenter.resetPassword(phone, password, code);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_password;
    }
}
