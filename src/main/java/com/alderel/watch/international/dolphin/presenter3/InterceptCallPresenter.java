/*
 * Drives the incoming-call interception screen for one baby id. It fetches the unfamiliar-call
 * log, and it reads and writes the white-list switch for automatically intercepting unknown
 * callers. The switch value is cached in AppSettings through saveInterceptCallingConfig before the
 * fragment is notified, both when it is read and after a successful write. The call log goes
 * straight to the view. Each callback checks getView() for null, and the presenter is the shared
 * error callback for all three requests.
 */
package com.alderel.watch.international.dolphin.presenter3;

import android.content.Context;

import com.alderel.watch.international.dolphin.module.bean.WhiteListSettingBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBlackBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseWhiteListSetttingBean;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.fragment.InterceptcallingFragment;
import com.alderel.watch.international.dolphin.util.AppSettings;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;

public class InterceptCallPresenter extends BasePresenter<InterceptcallingFragment> implements
        HttpUtils.ErrorCallback {
    /**
     * Log tag for the two debug lines in this class.
     */
    private static final String TAG = "o";


    public InterceptCallPresenter(InterceptcallingFragment view) {
        super(view);
    }

    /**
     * Fetches the unfamiliar-call log but reports through the fragment's black-list callbacks,
     * passing the id after the response, the reverse order of the other methods here. The context
     * is used only for the token.
     */
    public void loadBlackList(Context context, final long id) {
        String token = CommonUtils.getToken(context);
        String babyId = "" + id;
        HttpUtils.getUnfamiliarCallLog(token, babyId,
                new HttpUtils.ResponseCallback<ResponseBlackBean>(getView().getContext(),
                        ResponseBlackBean.class) {
                    @Override
                    protected void onBusinessError(ResponseBlackBean response) {
                        super.onBusinessError(response);
                        InterceptcallingFragment view = InterceptCallPresenter.this.getView();
                        if (view != null) {
                            view.onLoadBlackListError(response, id);
                        }
                    }

                    @Override
                    protected void onSuccess(ResponseBlackBean response) {
                        // A null response is dropped silently; business errors take the separate
                        // path above.
                        if (response == null) {
                            return;
                        }

                        InterceptcallingFragment view = InterceptCallPresenter.this.getView();
                        if (view != null) {
                            view.onLoadBlackListSuccess(response, id);
                        }
                    }
                }, this);
    }

    /**
     * Loads the interception switch. The context argument feeds both the token and AppSettings.
     * The callback uses the view's context, so getView() must be non-null when this is called.
     */
    public void loadWhiteListSetting(final Context context, final long id) {
        String token = CommonUtils.getToken(context);
        String babyId = "" + id;
        HttpUtils.getWhiteListSetting(0, token, babyId,
                new HttpUtils.ResponseCallback<ResponseWhiteListSetttingBean>(getView()
                        .getContext(), ResponseWhiteListSetttingBean.class) {

                    @Override
                    protected void onSuccess(ResponseWhiteListSetttingBean response) {
                        if (response == null) {
                            return;
                        }
                        // Logs the string form of the data object before it is cached.
                        LogUtils.debug(TAG, "缓存服务器返回自动拦截陌生来电配置" + response.data);

                        // 缓存服务器返回
                        AppSettings.getInstance(context).saveInterceptCallingConfig(id, response
                                .data);

                        // response.data is cached as it is, even when null, unlike
                        // GameSettingPresenter, which substitutes an empty bean. Only then is the
                        // view notified.
                        InterceptcallingFragment view = InterceptCallPresenter.this.getView();
                        if (view != null) {
                            view.onLoadWhiteListSuccess(id, response);
                        }
                    }

                    @Override
                    protected void onBusinessError(ResponseWhiteListSetttingBean response) {
                        super.onBusinessError(response);
                        InterceptcallingFragment view = InterceptCallPresenter.this.getView();
                        if (view != null) {
                            view.onLoadWhiteListError(id, response);
                        }
                    }
                }, this);
    }

    /**
     * Sends the caller's enabled string unchanged. The same string is passed back to the fragment
     * on both success and business error, so the fragment receives the value that was attempted.
     */
    public void saveWhiteListSetting(final Context context, final long id, final String enabled) {
        String token = CommonUtils.getToken(context);
        String babyId = "" + id;
        HttpUtils.saveWhiteListSetting(token, babyId, enabled,
                new HttpUtils.ResponseCallback<HttpUtils.ResponseBean>(getView()
                        .getContext(), HttpUtils.ResponseBean.class) {
                    @Override
                    protected void onSuccess(HttpUtils.ResponseBean response) {
                        // With a null response the cache is left untouched and the view is not
                        // notified.
                        if (response == null) {
                            return;
                        }
                        LogUtils.debug(TAG,
                                "saveWhiteListSetting: 缓存动拦截陌生来电配置" + response.data);
                        // 缓存服务器返回
                        WhiteListSettingBean bean = new WhiteListSettingBean();
                        // The cached bean carries only the requested enabled value, not anything
                        // read from the response.
                        bean.enabled = enabled;
                        AppSettings.getInstance(context).saveInterceptCallingConfig(id, bean);

                        InterceptcallingFragment view = InterceptCallPresenter.this.getView();
                        if (view != null) {
                            view.onSaveBlockStatusSuccess(id, response, enabled);
                        }
                    }

                    @Override
                    protected void onBusinessError(HttpUtils.ResponseBean response) {
                        super.onBusinessError(response);
                        InterceptcallingFragment view = InterceptCallPresenter.this.getView();
                        if (view != null) {
                            view.onSaveBlockStatusError(id, response, enabled);
                        }
                    }
                }, this);
    }

    /**
     * Passes failures from any of the three requests to the fragment's handleError when getView()
     * is non-null.
     */
    @Override
    public void onError(Throwable throwable) {
        InterceptcallingFragment view = getView();
        if (view != null) {
            view.handleError(throwable);
        }
    }
}
