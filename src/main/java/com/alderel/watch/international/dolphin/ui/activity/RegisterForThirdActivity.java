/*
 * Gathers a phone number and a name for a third-party account and chains two presenter calls.
 * thirdPartyRegister runs first; on errcode 0, thirdPartyLogin follows with the open id and type
 * that the presenter passes back. The open id comes in as an extra set by newIntent and is
 * returned unchanged in the result intent, where getOpenIdExtra reads it. A failure at either step
 * closes the loading dialog and shows the server's message, and the screen stays open for another
 * try.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alderel.watch.international.dolphin.cache2.CacheManager;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.LoginForThrid;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseLoginBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseLoginForThrid;
import com.alderel.watch.international.dolphin.presenter2.RegisterForThirdPresenter;
import com.alderel.watch.international.dolphin.ui.activity.base.BaseActivity;

import vn.masscom.gpskidwatch.R;

/**
 * Creates the account of a Facebook user the server does not know yet: phone and name are sent
 * with the open id, then the user is signed in with it and the screen returns RESULT_OK.
 */
public class RegisterForThirdActivity extends BaseActivity<RegisterForThirdPresenter> implements View.OnClickListener {
    /**
     * The key shared by newIntent, getOpenIdExtra and onClick.
     */
    private static final String EXTRA_OPEN_ID = "extra_open_id";
    /**
     * The account type LoginPresenter sends for Facebook.
     */
    private static final String TYPE_FACEBOOK = "0";

    private EditText phoneEdit;
    private EditText nameEdit;

    public static Intent newIntent(Context context, String openId) {
        Intent intent = new Intent(context, RegisterForThirdActivity.class);
        intent.putExtra(EXTRA_OPEN_ID, openId);
        return intent;
    }

    /**
     * Reads the open id from the intent this screen returns, which is its own launch intent.
     */
    public static String getOpenIdExtra(Intent intent) {
        return intent.getStringExtra(EXTRA_OPEN_ID);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_for_third;
    }

    @Override
    public RegisterForThirdPresenter getPresenter() {
        return new RegisterForThirdPresenter(this);
    }

    @Override
    protected void initView() {
        setupToolbar(R.string.register);
        phoneEdit = findViewById(R.id.et_phone);
        nameEdit = findViewById(R.id.et_name);
        findViewById(R.id.btn_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both fields are trimmed, so spaces alone count as empty. The phone is checked before the
        // name.
        String phone = phoneEdit.getText().toString().trim();
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.emptyErrForm, getString(R.string.phone)));
        } else if (TextUtils.isEmpty(name)) {
            showToast(getString(R.string.emptyErrForm, getString(R.string.name)));
        } else {
            // Stays shown across both requests and is dismissed only in the result callbacks.
            loadingDialog.show();
            // The presenter hands these on as open id, type, phone, name and portrait url.
            presenter.thirdPartyRegister(getIntent().getStringExtra(EXTRA_OPEN_ID), TYPE_FACEBOOK, phone, name, "");
        }
    }

    public void onThirdRegisterResult(HttpUtils.ResponseBean response, String openId, String type) {
        // The open id and type come from the callback arguments, not from this screen's intent.
        if (response.getErrcode() == 0) {
            presenter.thirdPartyLogin(openId, type);
        } else {
            loadingDialog.dismiss();
            showToast(ErrorMessages.getErrorMessage(context, response));
        }
    }

    /**
     * Stores the login as LoginActivity does for a known third-party account.
     */
    public void onThirdLoginResult(ResponseLoginForThrid response) {
        // Dismissed first, since either outcome ends the request chain.
        loadingDialog.dismiss();
        LoginForThrid data = response.getData();
        // All three conditions must hold, so an errcode 0 reply whose status is not EXIST still
        // shows an error message.
        if (response.getErrcode() == 0 && data != null && data.getStatus() == LoginForThrid.Status.EXIST) {
            // The third-party info is wrapped in a ResponseLoginBean so that saveLoginInfo stores
            // it like a normal login.
            ResponseLoginBean loginBean = new ResponseLoginBean();
            loginBean.setData(data.getInfo());
            CacheManager.getInstance(context).saveLoginInfo(loginBean);
            // LoginActivity links an e-mail account to this one next, with the open id.
            setResult(RESULT_OK, getIntent());
            finish();
        } else {
            showToast(ErrorMessages.getErrorMessage(context, response));
        }
    }
}
