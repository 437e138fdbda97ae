/*
 * Screen that links the account named by the open id and token in the launching Intent to an email
 * account, using an email, a password and a verification code sent by email. Each button validates
 * its fields and hands the work to AccountAssociationPresenter, which reports back through
 * onSendCodeResult and onBindResult. A successful bind returns RESULT_OK with the launching
 * Intent, so the caller can read both extras back with the static getters. A failed bind shows an
 * error and returns RESULT_CANCELED.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alderel.watch.international.dolphin.module.bean.ResponseMemberBind;
import com.alderel.watch.international.dolphin.presenter2.AccountAssociationPresenter;
import com.alderel.watch.international.dolphin.ui.activity.base.BaseActivity;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;

import vn.masscom.gpskidwatch.R;

/**
 * 账户关联界面
 */
public class AccountAssociationActivity extends BaseActivity<AccountAssociationPresenter>
        implements View.OnClickListener {

    private static final String KEY_TOKEN       = "key_token";
    /**
     * Callers build the Intent with newIntent and read the extras with getOpenIdExtra and
     * getTokenExtra, so these key strings are used only inside this class.
     */
    private static final String KEY_OPENID      = "key_opoen_id";

    private EditText emailField;        // 邮箱输入框
    private EditText passwordField;     // 密码输入框
    private EditText codeField;         // 验证码输入框
    private View okButton;              // 提交按钮
    private View getCodeButton;         // 获取验证码按钮
    /**
     * Read from the launching Intent in onCreate and sent with every bind request; if the extra is
     * missing it stays null.
     */
    private String token;               // 服务凭据

    /**
     * The result hands both extras back to LoginActivity (request 666).
     */
    public static Intent newIntent(Context context, String openId, String token) {
        Intent intent = new Intent(context, AccountAssociationActivity.class);
        intent.putExtra(KEY_OPENID, openId);
        intent.putExtra(KEY_TOKEN, token);
        return intent;
    }

    /**
     * Returns null when the Intent is null or the extra is missing; getTokenExtra behaves the same
     * way.
     */
    public static String getOpenIdExtra(Intent intent) {
        if (intent == null) { return null; }
        return intent.getStringExtra(KEY_OPENID);
    }

    public static String getTokenExtra(Intent intent) {
        if (intent == null) { return null; }
        return intent.getStringExtra(KEY_TOKEN);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_association;
    }

    /**
     * Uses the views found in initData, so this depends on the base class calling initData before
     * initView; otherwise the fields are still null.
     */
    @Override
    protected void initView() {
        okButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        emailField = findViewById(R.id.et_email);
        passwordField = findViewById(R.id.et_password);
        codeField = findViewById(R.id.et_verify_code);
        okButton = findViewById(R.id.btn_ok);
        getCodeButton = findViewById(R.id.btn_get_verify_code);
    }

    @Override
    public AccountAssociationPresenter getPresenter() {
        return new AccountAssociationPresenter(this);
    }

    /**
     * A null response is ignored. On errcode 0 the user is told the code went to the email; any
     * other error code is mapped to a string resource, with a generic message shown when getResId
     * returns 0 or less.
     */
    public void onSendCodeResult(HttpUtils.ResponseBean response) {
        if (response == null) { return; }
        if (response.getErrcode() == 0) {
            showToast(getString(R.string.codeSendToEmail));
        }
        else {
            int resId = ErrorMessages.getResId(response.errcode);
            if (resId > 0) {
                showToastResource(resId);
            }
            else {
                showToast(getString(R.string.err1118));
            }
        }
    }

    public void onBindResult(ResponseMemberBind response) {
        if (response == null) { return; }
        if (response.getErrcode() == 0) {
            // Hands back the launching Intent itself, so the open id and token extras reach the
            // caller unchanged.
            setResult(RESULT_OK, getIntent());
            finish();// 关闭当前界面
        }
        else {
            // Unlike onSendCodeResult, an unmapped error code here shows the server's errmsg text.
            int resId = ErrorMessages.getResId(response.errcode);
            if (resId > 0) {
                showToastResource(resId);
            }
            else {
                showToast(response.errmsg);
            }
            // Every bind error also closes the screen, so the user cannot retry without opening it
            // again.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        token = getIntent().getStringExtra(KEY_TOKEN);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                submitBind(v);
                break;

            case R.id.btn_get_verify_code:
                sendVerifyCode();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void sendVerifyCode() {
        String email = emailField.getText().toString().trim();

        // 邮箱
        if (TextUtils.isEmpty(email)) {
            showToast(getString(R.string.emailHolder));
            return;
        }
        // Only checks that the email is not empty; no format check runs before the presenter call.
        presenter.checkAccount(email);
    }

    /**
     * 提交绑定
     */
    private void submitBind(View view) {

        String email = emailField.getText().toString().trim();
        // The password is not trimmed, so surrounding spaces are kept and a password made only of
        // spaces passes the empty check.
        String password = passwordField.getText().toString();
        String code = codeField.getText().toString().trim();

        // 邮箱
        if (TextUtils.isEmpty(email)) {
            showToast(getString(R.string.emailHolder));
            return;
        }

        // 密码
        if (TextUtils.isEmpty(password)) {
            showToast(getString(R.string.passwordHolder));
            return;
        }

        // 验证码
        if (TextUtils.isEmpty(code)) {
            showToast(getString(R.string.codeHolder));
            return;
        }

        presenter.bindMember(token, email, password, code);
    }
}
