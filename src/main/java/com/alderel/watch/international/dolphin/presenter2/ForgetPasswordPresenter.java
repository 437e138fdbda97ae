/*
 * Runs the password-reset flow in two requests. sendVerifyCode asks the server to send a code to
 * the account, and resetPassword submits the account, the new password and that code. The code
 * type is "0" for an email account and "1" otherwise. Each outcome goes to a separate success or
 * failure method on the activity while it is attached, and errors outside the business response
 * reach handleError through onError.
 */
package com.alderel.watch.international.dolphin.presenter2;

import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.activity.ForgetPasswordActivity;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;

public class ForgetPasswordPresenter extends BasePresenter<ForgetPasswordActivity> implements HttpUtils.ErrorCallback {
    public ForgetPasswordPresenter(ForgetPasswordActivity activity) {
        super(activity);
    }

    public void sendVerifyCode(String account) {
        String type = "1";
        if (CommonUtils.isValidEmail(account)) {
            type = "0";
        }

        HttpUtils.getVerifyCode(account, type, new HttpUtils.ResponseCallback<HttpUtils.ResponseBean>(getView(), HttpUtils.ResponseBean.class) {
            @Override
            protected void onBusinessError(HttpUtils.ResponseBean response) {
                if (getView() != null) {
                    getView().onSendVerifyCodeFailed(response);
                }
            }

            @Override
            protected void onSuccess(HttpUtils.ResponseBean response) {
                if (getView() != null) {
                    getView().onSendVerifyCodeSuccess(response);
                }
            }
        }, this);
    }

    /**
     * No type is computed here, unlike sendVerifyCode; the account is passed exactly as given.
     */
    public void resetPassword(String account, String password, String code) {
        LogUtils.debug("info","btn_fun_call_phone:"+account);
        HttpUtils.resetPassword(account,password,code,new HttpUtils.ResponseCallback<HttpUtils.ResponseBean>(getView(), HttpUtils.ResponseBean.class){

            @Override
            protected void onBusinessError(HttpUtils.ResponseBean response) {
                if (getView() != null) {
                    getView().onResetPasswordFailed(response);
                }
            }

            @Override
            protected void onSuccess(HttpUtils.ResponseBean response) {
                if (getView() != null) {
                    getView().onResetPasswordSuccess(response);
                }
            }
        },this);
    }

    @Override
    public void onError(Throwable error) {
        ForgetPasswordActivity view = getView();
        if (view != null) {
            view.handleError(error);
        }
    }
}
