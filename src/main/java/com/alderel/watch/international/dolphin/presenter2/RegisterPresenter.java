/*
 * Drives the account registration screen: sending a verification code, checking whether an account
 * exists, registering, logging in and fetching the member profile. Each method fires one HttpUtils
 * or LoginModule request whose ResponseCallback is tied to the view and routes the reply to a
 * matching success or error method on RegisterActivity, while transport failures all go to
 * onError. Only a successful login writes shared state: it stores the openid in ChatStore and the
 * login info and state in CacheManager before notifying the view. No order between calls is
 * enforced here.
 */
package com.alderel.watch.international.dolphin.presenter2;

import android.content.Context;
import android.text.TextUtils;

import com.alderel.watch.international.dolphin.cache.ChatStore;
import com.alderel.watch.international.dolphin.module.LoginModule;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseCheckAccountExistBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseGetMemberInfoBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseLoginBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseRegistBean;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.activity.RegisterActivity;
import com.alderel.watch.international.dolphin.ui.activity.base.BaseActivity;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.cache2.CacheManager;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;

public class RegisterPresenter extends BasePresenter<RegisterActivity> implements HttpUtils.ErrorCallback {
    /**
     * Created once in the constructor and reused for every login call.
     */
    private final LoginModule loginModule;

    public RegisterPresenter(RegisterActivity view) {
        super(view);
        loginModule = new LoginModule();
    }

    /**
     * context is final because the callback uses it to reach CacheManager and, on an invalid
     * token, to log out; it need not be the same object as the view.
     */
    public void login(final Context context, String account, String password) {
        loginModule.Login(account, password, new HttpUtils.ResponseCallback<ResponseLoginBean>(getView(), ResponseLoginBean.class) {
            @Override
            protected void onSuccess(ResponseLoginBean bean) {
                // A reply counts as a login only when it is non-null and errcode is 0; any other
                // reply, including null, is passed to onLoginError.
                if (bean != null && bean.errcode == 0) {
                    RegisterActivity view = getView();
                    if (view != null) {
                        // The openid is stored before the cache writes and the view callback, so
                        // anything the view starts from onLoginSuccess already sees the new uuid
                        // and the saved login.
                        ChatStore.getInstance(view).setUuid(bean.getData().openid);
                        CacheManager.getInstance(context).saveLoginInfo(bean);
                        CacheManager.getInstance(context).saveLoginState("login");
                        view.onLoginSuccess(bean.data);
                    }
                } else {
                    RegisterActivity view1 = getView();
                    if (view1 != null) {
                        view1.onLoginError(bean);
                    }
                }

            }

            @Override
            protected void onBusinessError(ResponseLoginBean bean) {
                // The base handling in ResponseCallback runs first, then the view is told of the
                // error.
                super.onBusinessError(bean);
                RegisterActivity view = getView();
                if (view != null) {
                    view.onLoginError(bean);
                }
            }

            @Override
            protected void onInvalidToken(ResponseLoginBean bean) {
                // After the base handling, an invalid token ends the session through
                // CommonUtils.logout with code 2; the view gets no login error callback in this
                // case.
                super.onInvalidToken(bean);
                CommonUtils.logout(context, 2);
            }
        }, this);
    }


    public void getMemberInfo(final Context context, String token) {
        HttpUtils.getSelfInfo(token, new HttpUtils.ResponseCallback<ResponseGetMemberInfoBean>(getView(), ResponseGetMemberInfoBean.class) {
            @Override
            protected void onBusinessError(ResponseGetMemberInfoBean bean) {
                LogUtils.error("onError: \u4e0d\u53ef\u80fd\u53d1\u751f\u7684\uff0c\u600e\u4e48\u53ef\u80fd");
                RegisterActivity activity = getView();
                if (activity != null) {
                    activity.onMemberInfoError(bean);
                }
            }

            @Override
            protected void onSuccess(ResponseGetMemberInfoBean bean) {
                // Success here still depends on errcode: 0 goes to onMemberInfoSuccess, and any
                // other code is logged and reported through onMemberInfoError, the same method
                // that business errors use.
                if (bean.errcode == 0) {
                    RegisterActivity view = getView();
                    if (view != null) {
                        view.onMemberInfoSuccess(bean);
                    }

                } else {
                    LogUtils.error("\u4e0d\u4f1a\u5427\u521a\u521a\u767b\u9646\u5b8c\u5c31\u51fa\u9519\uff0c\u90a3\u4e2a\u624b\u8fd9\u4e48\u5feb");
                    RegisterActivity activity = getView();
                    if (activity != null) {
                        activity.onMemberInfoError(bean);
                    }
                }
            }
        }, this);

    }

    @Override
    public void onError(Throwable t) {

        // Shared by every request in this presenter; the failure goes to the activity's
        // handleError, reached through the BaseActivity type, and is dropped if the view is gone.
        BaseActivity activity = getView();
        if (activity != null){
            activity.handleError(t);
        }
    }

    public void checkAccountExist(String account) {
        HttpUtils.checkMemberExists(account, new HttpUtils.ResponseCallback<ResponseCheckAccountExistBean>(getView(), ResponseCheckAccountExistBean.class) {
            @Override
            protected void onBusinessError(ResponseCheckAccountExistBean bean) {
                LogUtils.error("onError: \u4e0d\u53ef\u80fd\u53d1\u751f\u7684\uff0c\u600e\u4e48\u53ef\u80fd");
                RegisterActivity activity = getView();
                if (activity != null) {
                    activity.onCheckAccountError(bean);
                }
            }

            @Override
            protected void onSuccess(ResponseCheckAccountExistBean bean) {
                // As with member info, only a reply with errcode 0 is passed to
                // onCheckAccountExist; any other code is routed to onCheckAccountError.
                if (bean.errcode == 0) {
                    RegisterActivity view = getView();
                    if (view != null) {
                        view.onCheckAccountExist(bean);
                    }

                } else {
                    LogUtils.error("\u4e0d\u4f1a\u5427\u521a\u521a\u767b\u9646\u5b8c\u5c31\u51fa\u9519\uff0c\u90a3\u4e2a\u624b\u8fd9\u4e48\u5feb");
                    RegisterActivity activity = getView();
                    if (activity != null) {
                        activity.onCheckAccountError(bean);
                    }
                }
            }
        }, this);
    }

    public void checkAccount(String account) {
        // "0" for an e-mail address, "1" otherwise
        String type;
        // The type is decided only by the email check, so a malformed address is sent with the
        // non-email type instead of being rejected here.
        boolean isEmail = CommonUtils.isValidEmail(account);
        if (isEmail) {
            type = "0";
        } else {
            type = "1";
        }
        // Both reply kinds use the same bean class, so the view tells success from failure only by
        // which of its two methods is called.
        HttpUtils.getVerifyCode(account, type, new HttpUtils.ResponseCallback<HttpUtils.ResponseBean>(getView(), HttpUtils.ResponseBean.class) {
            @Override
            protected void onSuccess(HttpUtils.ResponseBean bean) {
                if (getView() != null) {
                    getView().onVerifyCodeSuccess(bean);
                }
            }

            @Override
            protected void onBusinessError(HttpUtils.ResponseBean bean) {
                if (getView() != null) {
                    getView().onVerifyCodeError(bean);
                }
            }
        }, this);
    }

    public void register(String account, String password, String code, String nickName) {
        String type;
        if (!TextUtils.isEmpty(account)) {
            type = "0";
        } else {
            type = "1";
        }
        // Each reply is logged with its toString before the view hears of it; success goes to
        // onRegisterRequest and business errors to onRegisterError.
        HttpUtils.register(account, password, code, nickName, type, new HttpUtils.ResponseCallback<ResponseRegistBean>(getView(), ResponseRegistBean.class) {
            @Override
            protected void onSuccess(ResponseRegistBean bean) {
                LogUtils.error(bean.toString());
                RegisterActivity activity = getView();
                if (activity != null) {
                    activity.onRegisterRequest(bean);
                }
            }

            @Override
            protected void onBusinessError(ResponseRegistBean bean) {
                LogUtils.error(bean.toString());
                RegisterActivity activity = getView();
                if (activity != null) {
                    activity.onRegisterError(bean);
                }

            }
        }, this);
    }
}
