/*
 * Drives the sign-up screen through RegisterPresenter, whose replies come back to the public on*
 * callbacks. Requesting a code chains checkAccountExist into checkAccount. Signing up chains
 * register, login and getMemberInfo, and each step starts only from the previous step's success
 * callback. The loading dialog is shown once at the start of a chain and is dismissed at its end,
 * or by showError on any failure. The account is read again from the text field at each step, so
 * the field's current trimmed text is what reaches checkAccount and login.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alderel.watch.international.dolphin.cache2.CacheManager;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.event.EventClear;
import com.alderel.watch.international.dolphin.module.bean.LoginResultBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseCheckAccountExistBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseGetMemberInfoBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseLoginBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseRegistBean;
import com.alderel.watch.international.dolphin.presenter2.RegisterPresenter;
import com.alderel.watch.international.dolphin.ui.activity.base.BaseActivity;
import com.alderel.watch.international.dolphin.ui.activity.loginregist.UserInfoActivity;
import com.alderel.watch.international.dolphin.util.AppSettings;
import com.alderel.watch.international.dolphin.util.CommonUtils;

import vn.masscom.gpskidwatch.R;

/**
 * Sign-up with an e-mail address or a phone number. "Get code" first checks that the account is
 * new, then has a code sent. "Sign up" registers, signs in and loads the member, then opens
 * UserInfoActivity to fill in the profile.
 */
public class RegisterActivity extends BaseActivity<RegisterPresenter> implements View.OnClickListener {
    /**
     * Bound in initData, so these are null until onCreate has run it.
     */
    private EditText accountEdit;
    private EditText codeEdit;
    private EditText passwordEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public RegisterPresenter getPresenter() {
        return new RegisterPresenter(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setupToolbar(R.string.register);
        accountEdit = findViewById(R.id.et_account);
        codeEdit = findViewById(R.id.et_verify_code);
        passwordEdit = findViewById(R.id.et_password);
        // LoginActivity passes what was typed there.
        String account = getIntent().getStringExtra("account");
        // A missing or empty extra leaves the field as the layout sets it.
        if (!TextUtils.isEmpty(account)) {
            accountEdit.setText(account);
        }
    }

    @Override
    protected void initView() {
        findViewById(R.id.btn_get_verify_code).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_verify_code:
                requestVerifyCode();
                break;
            case R.id.btn_register:
                register();
                break;
        }
    }

    /**
     * Trimmed, so an account of only spaces counts as empty in both checks.
     */
    private String getAccount() {
        return accountEdit.getText().toString().trim();
    }

    private void requestVerifyCode() {
        if (TextUtils.isEmpty(getAccount())) {
            showToast(getString(R.string.emptyErrForm, getString(R.string.account)));
            return;
        }
        // Dismissed by onCheckAccountExist when the account already exists, by
        // onVerifyCodeSuccess, or by showError.
        loadingDialog.show();
        presenter.checkAccountExist(getAccount());
    }

    private void register() {
        String account = getAccount();
        String code = codeEdit.getText().toString().trim();
        // Unlike the account and the code, the password is not trimmed, so leading and trailing
        // spaces are part of it. The same untrimmed text is used again for login in
        // onRegisterRequest.
        String password = passwordEdit.getText().toString();
        // The checks run in order (account, then code, then the password rule), and only the first
        // failure is shown.
        if (TextUtils.isEmpty(account)) {
            showToast(getString(R.string.emptyErrForm, getString(R.string.account)));
        } else if (TextUtils.isEmpty(code)) {
            showToast(getString(R.string.codeHolder));
        } else if (!CommonUtils.isValidPassword(password)) {
            showToast(getString(R.string.passwordErr));
        } else {
            loadingDialog.show();
            // The presenter hands its four arguments to HttpUtils.register as email, phone,
            // password and verification code; an e-mail account leaves the phone empty and a
            // phone account the e-mail.
            boolean isEmail = CommonUtils.isValidEmail(account);
            presenter.register(isEmail ? account : "", isEmail ? "" : account, password, code);
        }
    }

    private void showError(HttpUtils.ResponseBean response) {
        loadingDialog.dismiss();
        // A null response still closes the dialog but shows no message.
        if (response != null) {
            showToast(ErrorMessages.getErrorMessage(context, response));
        }
    }

    /**
     * Status 1 means the account is already registered; otherwise the code is sent.
     */
    public void onCheckAccountExist(ResponseCheckAccountExistBean response) {
        // Missing data counts as a new account, so the code is requested.
        if (response.getData() != null && response.getData().status == 1) {
            loadingDialog.dismiss();
            showToastResource(R.string.accountExists);
        } else {
            // The dialog stays open until the code request answers.
            presenter.checkAccount(getAccount());
        }
    }

    public void onCheckAccountError(ResponseCheckAccountExistBean response) {
        showError(response);
    }

    public void onVerifyCodeSuccess(HttpUtils.ResponseBean response) {
        loadingDialog.dismiss();
        showToastResource(R.string.codeSendToEmail);
    }

    public void onVerifyCodeError(HttpUtils.ResponseBean response) {
        showError(response);
    }

    public void onRegisterRequest(ResponseRegistBean response) {
        // Signs in with the account and password as they stand in the fields now, which is what
        // login receives.
        presenter.login(context, getAccount(), passwordEdit.getText().toString());
    }

    public void onRegisterError(ResponseRegistBean response) {
        showError(response);
    }

    public void onLoginSuccess(LoginResultBean result) {
        // The login token is the only input needed to load the member.
        presenter.getMemberInfo(context, result.getToken());
    }

    public void onLoginError(ResponseLoginBean response) {
        showError(response);
    }

    /**
     * The member is cached as LoginActivity does, since UserInfoActivity edits the cached one.
     */
    public void onMemberInfoSuccess(ResponseGetMemberInfoBean response) {
        loadingDialog.dismiss();
        // The same member object goes to both stores.
        AppSettings.getInstance(context).saveObject("member_info", response.data);
        CacheManager.getInstance(context).saveMember(response.data);
        // LoginActivity closes itself on this event.
        CommonUtils.postEventIfNotNull(new EventClear());
        // Finishing removes this screen from the back stack, so back from the profile screen does
        // not return here.
        openActivityAndFinish(UserInfoActivity.class);
    }

    public void onMemberInfoError(ResponseGetMemberInfoBean response) {
        showError(response);
    }
}
