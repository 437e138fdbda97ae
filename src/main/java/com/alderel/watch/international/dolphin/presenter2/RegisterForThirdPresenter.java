/*
 * Sends third-party account registration and login requests for the register-for-third screen and
 * hands each reply back to it. Both requests go through HttpUtils with a ResponseCallback bound to
 * the current view, and this presenter serves as the error callback, so transport failures land in
 * onError. Success and business-error replies share one view method per request. The view is
 * re-read with getView() on each reply and skipped when it is null, because replies arrive after
 * the request method has returned.
 */
package com.alderel.watch.international.dolphin.presenter2;

import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseLoginForThrid;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.activity.RegisterForThirdActivity;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;

public class RegisterForThirdPresenter extends BasePresenter<RegisterForThirdActivity> implements HttpUtils.ErrorCallback {
    public RegisterForThirdPresenter(RegisterForThirdActivity view) {
        super(view);
    }

    /**
     * openId and sid are final so the callbacks can pass them back; the view receives them
     * together with either kind of result.
     */
    public void thirdPartyRegister(final String openId, final String sid, String nickName, String gender, String location) {
        HttpUtils.registerForThird(openId, sid, nickName, gender, location, new HttpUtils.ResponseCallback<HttpUtils.ResponseBean>(getView(), HttpUtils.ResponseBean.class) {
            @Override
            protected void onSuccess(HttpUtils.ResponseBean bean) {
                if (getView() != null) {
                    getView().onThirdRegisterResult(bean, openId, sid);
                }
            }

            @Override
            protected void onBusinessError(HttpUtils.ResponseBean bean) {
                if (getView() != null) {
                    getView().onThirdRegisterResult(bean, openId, sid);
                }
            }
        }, this);
    }

    public void thirdPartyLogin(String openId, String sid) {
        HttpUtils.loginForThird(openId, sid, new HttpUtils.ResponseCallback<ResponseLoginForThrid>(getView(), ResponseLoginForThrid.class) {
            @Override
            protected void onSuccess(ResponseLoginForThrid bean) {
                if (getView() != null) {
                    getView().onThirdLoginResult(bean);
                }
            }

            @Override
            protected void onBusinessError(ResponseLoginForThrid bean) {
                if (getView() != null) {
                    getView().onThirdLoginResult(bean);
                }
            }
        }, this);
    }

    @Override
    public void onError(Throwable t) {
        if (getView() != null) {
            getView().handleError(t);
        }
    }
}
