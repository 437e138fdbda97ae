/*
 * Runs the splash screen's start-up checks: it validates the stored token by fetching the member
 * profile, and it loads family information. A blank token is rejected locally without a network
 * call; otherwise the profile reply decides between onTokenLegal and onTokenIllegal on the view.
 * The class does not implement ErrorCallback, so each request gets its own anonymous ErrorCallback
 * that forwards transport failures to the view's handleError.
 */
package com.alderel.watch.international.dolphin.presenter2;

import android.content.Context;
import android.text.TextUtils;

import com.alderel.watch.international.dolphin.cache.ChatStore;
import com.alderel.watch.international.dolphin.module.bean.FamilyBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseGetMemberInfoBean;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.activity.SplashActivity;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;

public class SplashPresenter extends BasePresenter<SplashActivity> {
    public SplashPresenter(SplashActivity view) {
        super(view);
    }

    public void loadMemberInfo(String token) {
        // TextUtils.isEmpty treats null and empty as blank; in that case the view is told the
        // token is illegal and nothing is sent.
        if (TextUtils.isEmpty(token)) {
            SplashActivity activity = getView();
            if (activity != null) {
                activity.onTokenIllegal();
            }
            return;
        }
        HttpUtils.getSelfInfo(token, new HttpUtils.ResponseCallback<ResponseGetMemberInfoBean>(getView(), ResponseGetMemberInfoBean.class) {
            @Override
            protected void onBusinessError(ResponseGetMemberInfoBean bean) {
                SplashActivity activity = getView();
                if (activity != null) {
                    activity.onTokenIllegal();
                }
            }

            @Override
            protected void onSuccess(ResponseGetMemberInfoBean bean) {
                SplashActivity activity = getView();
                if (activity != null) {
                    // The chat store's uuid is taken from the openid that CommonUtils reads
                    // through the application context, not from the fetched profile, and it is set
                    // before the view is told the token is valid.
                    ChatStore.getInstance(activity).setUuid(CommonUtils.getOpenId(getView().getApplicationContext()));
                    LogUtils.debug("zx\u83b7\u53d6token\u6709\u6548");
                    activity.onTokenLegal(bean.data);
                }
            }
        }, new HttpUtils.ErrorCallback() {
            @Override
            public void onError(Throwable t) {
                SplashActivity activity = getView();
                if (activity != null) {
                    activity.handleError(t);
                }
            }
        });
    }

    public void loadFamilyInfo(Context context, String token) {
        HttpUtils.getFamilyInfoWithTag(0, token, new HttpUtils.ResponseCallback<ResponseFamilyInfoBean>(getView(), ResponseFamilyInfoBean.class) {

            @Override
            protected void onBusinessError(ResponseFamilyInfoBean bean) {
                // The base business-error handling runs before the view's onFamilyInfoFailed.
                super.onBusinessError(bean);
                SplashActivity activity = getView();
                if (activity != null) {
                    activity.onFamilyInfoFailed(bean);
                }
            }

            @Override
            protected void onSuccess(ResponseFamilyInfoBean bean) {
                // A null reply is ignored, so the view gets neither callback in that case.
                if (bean == null) {
                    return;
                }
                SplashActivity activity = getView();
                if (activity != null) {
                    FamilyBean currentFamily = bean.data;
                    activity.onFamilyInfoLoaded(bean);
                }
            }
        }, new HttpUtils.ErrorCallback() {
            @Override
            public void onError(Throwable t) {
                SplashActivity activity = getView();
                if (activity != null) {
                    activity.handleError(t);
                }
            }
        });
    }
}
