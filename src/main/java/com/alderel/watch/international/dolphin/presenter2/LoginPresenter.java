/*
 * Handles sign-in through password login and third-party login, and fetches the member profile and
 * family data by token. A successful password login first stores the returned open id in the chat
 * store. It then saves the login response and a "login" state through the cache manager, and
 * finally calls onLoginSuccess with the account and token. The account is kept in a field between
 * the request and its callback. Every request passes the presenter as its error callback, so
 * transport failures land in onError.
 */
package com.alderel.watch.international.dolphin.presenter2;

import android.content.Context;
import android.text.TextUtils;

import com.alderel.watch.international.dolphin.cache.ChatStore;
import com.alderel.watch.international.dolphin.module.LoginModule;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseGetMemberInfoBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseLoginBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseLoginForThrid;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.activity.LoginActivity;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.cache2.CacheManager;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;

import java.util.Map;

public class LoginPresenter extends BasePresenter<LoginActivity> implements HttpUtils.ErrorCallback {
    /**
     * Performs the password login request; created once per presenter.
     */
    private final LoginModule loginModule;
    /**
     * Set when a login starts and read back in its success callback to report which account logged
     * in; a second login started before the first returns replaces it.
     */
    private String account;

    public LoginPresenter(LoginActivity view) {
        super(view);
        loginModule = new LoginModule();
    }

    public void cacheMemberInfo(String token) {
        LogUtils.debug(tag, "cacheMemberInfo");
        HttpUtils.getSelfInfo(token, new HttpUtils.ResponseCallback<ResponseGetMemberInfoBean>(getView(), ResponseGetMemberInfoBean.class) {
            @Override
            protected void onBusinessError(ResponseGetMemberInfoBean response) {
                LogUtils.error("onError: 不可能发生的，怎么可能");
                // The business-error path reports the failed profile fetch to the view when one is
                // attached.
                LoginActivity view = getView();
                if (view != null) {
                    view.onGetMemberInfoFail(response);
                }
            }

            @Override
            protected void onSuccess(ResponseGetMemberInfoBean response) {
                // A successful response can still carry a non-zero errcode; only 0 counts as
                // success, and any other code is shown as a toast.
                if (response.errcode == 0) {
                    LoginActivity view = getView();
                    if (view != null) {
                        view.onGetMemberInfoSuccess(response);
                    }
                } else {
                    LogUtils.error("不会吧刚刚登陆完就出错，那个手这么快");
                    // A positive resource id means a localized message exists for the code;
                    // otherwise the server's errmsg text is shown as is.
                    int resId = ErrorMessages.getResId(response.errcode);
                    if (resId > 0) {
                        getView().showToastResource(resId);
                    } else {
                        getView().showToast(response.errmsg);
                    }
                }
            }
        }, this);
    }

    public void login(final Context context, String account, String password) {
        // An empty or null account or password makes the call return with no request and no view
        // callback.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            this.account = account;
            loginModule.Login(account, password, new HttpUtils.ResponseCallback<ResponseLoginBean>(getView(), ResponseLoginBean.class) {
                @Override
                protected void onBusinessError(ResponseLoginBean response) {
                    super.onBusinessError(response);
                    LoginActivity view = getView();
                    if (view != null) {
                        view.onLoginFail(response);
                    }
                }

                @Override
                protected void onSuccess(ResponseLoginBean response) {
                    // Saving happens only with an attached view, so if the screen is gone the
                    // login result is neither stored nor reported.
                    if (response != null && response.errcode == 0) {
                        LoginActivity view = getView();
                        if (view != null) {
                            // The uuid, the login response and then the "login" state are all
                            // saved before the view is told about the success.
                            ChatStore.getInstance(view).setUuid(response.getData().openid);
                            CacheManager.getInstance(context).saveLoginInfo(response);
                            CacheManager.getInstance(context).saveLoginState("login");
                            view.onLoginSuccess(LoginPresenter.this.account, response.data.token);
                        }
                    }
                }
            }, this);
        }
    }

    public void loadFamilyAfterLogin(final Context context, final String token) {
        // The leading 0 is the tag argument of getFamilyInfoWithTag.
        HttpUtils.getFamilyInfoWithTag(0, token, new HttpUtils.ResponseCallback<ResponseFamilyInfoBean>(getView(), ResponseFamilyInfoBean.class) {
            @Override
            protected void onBusinessError(ResponseFamilyInfoBean response) {
                super.onBusinessError(response);
                LoginActivity view = getView();
                if (view != null) {
                    // A business error is reported to the view as an empty family, after the base
                    // callback's handling.
                    view.onFamilyInfoEmpty(response);
                }
            }

            @Override
            protected void onSuccess(ResponseFamilyInfoBean response) {
                // A null response ends the callback with nothing sent to the view.
                if (response == null) {
                    return;
                }
                LoginActivity view = getView();
                if (view != null) {
                    view.onFamilyInfoSuccess(response);
                }
            }
        }, this);
    }

    public void loginThirdParty(final String openId, final String token) {
        // "0" is a fixed argument of the request, and openId is not sent; it is only handed back
        // to the view along with the token.
        HttpUtils.loginForThird(token, "0", new HttpUtils.ResponseCallback<ResponseLoginForThrid>(getView(), ResponseLoginForThrid.class) {
            @Override
            public void handleResponse(String url, Map<String, String> header, String responseBody) {
                LogUtils.debug(tag, "onResponse: ");
                super.handleResponse(url, header, responseBody);
            }

            @Override
            protected void onBusinessError(ResponseLoginForThrid responseLoginForThrid) {
                if (getView() != null) {
                    // Both outcomes go to onThirdLoginResult with the caller's token and openId,
                    // and the view decides from the response.
                    getView().onThirdLoginResult(responseLoginForThrid, token, openId);
                }
            }

            @Override
            protected void onSuccess(ResponseLoginForThrid response) {
                if (getView() != null) {
                    getView().onThirdLoginResult(response, token, openId);
                }
            }
        }, this);
    }

    @Override
    public void onError(Throwable error) {
        LoginActivity view = getView();
        if (view != null) {
            view.handleError(error);
        }
    }
}
