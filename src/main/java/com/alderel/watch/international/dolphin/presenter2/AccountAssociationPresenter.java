/*
 * Links an external login identity to an account and requests verification codes for that account.
 * Both requests set the account type from the input: "0" when it passes the email check, otherwise
 * "1". The bind result goes to the single view method onBindResult for both a business error and a
 * success, so the activity tells them apart from the response.
 */
package com.alderel.watch.international.dolphin.presenter2;

import com.alderel.watch.international.dolphin.module.bean.ResponseMemberBind;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.activity.AccountAssociationActivity;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;

public class AccountAssociationPresenter extends BasePresenter<AccountAssociationActivity> implements HttpUtils.ErrorCallback {

    public AccountAssociationPresenter(AccountAssociationActivity activity) {
        super(activity);
    }

    public void bindMember(String openId, String account, String password, String code) {
        String type = "1";
        if (CommonUtils.isValidEmail(account)) {
            type = "0";
        }
        HttpUtils.bindMember(openId, account, password, code, type, new HttpUtils.ResponseCallback<ResponseMemberBind>(getView(), ResponseMemberBind.class) {
            @Override
            protected void onBusinessError(ResponseMemberBind response) {
                if (getView() != null) {
                    getView().onBindResult(response);
                }
            }

            @Override
            protected void onSuccess(ResponseMemberBind response) {
                if (getView() != null) {
                    getView().onBindResult(response);
                }
            }
        }, this);
    }

    public void checkAccount(String account) {
        String type = "1";
        if (CommonUtils.isValidEmail(account)) {
            type = "0";
        }

        // Only a success reaches the activity; a business error gets the base callback's default
        // handling.
        HttpUtils.getVerifyCode(account, type, new HttpUtils.ResponseCallback<HttpUtils.ResponseBean>(getView(), HttpUtils.ResponseBean.class) {
            @Override
            protected void onBusinessError(HttpUtils.ResponseBean response) {
                super.onBusinessError(response);
            }

            @Override
            protected void onSuccess(HttpUtils.ResponseBean response) {
                if (getView() != null) {
                    getView().onSendCodeResult(response);
                }
            }
        }, this);
    }

    @Override
    public void onError(Throwable error) {

    }
}
