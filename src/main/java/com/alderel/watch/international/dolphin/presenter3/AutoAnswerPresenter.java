/*
 * Reads and writes a baby's auto-answer call setting on the server and mirrors the outcome into
 * AppSettings, keyed by babyId, before telling the fragment. The token comes from CommonUtils for
 * the given context. The local copy is written even when the fragment is gone, so the stored
 * setting follows the last successful server exchange. Business errors leave the stored setting
 * untouched and only notify the fragment; request failures go to onError.
 */
package com.alderel.watch.international.dolphin.presenter3;

import android.content.Context;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.AutoAnswerSettingBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseAutoAnswerSettingBean;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.fragment.AutoAnswerFragment;
import com.alderel.watch.international.dolphin.ui.fragment.base.BaseMvpFragment;
import com.alderel.watch.international.dolphin.util.AppSettings;
import com.alderel.watch.international.dolphin.util.CommonUtils;

public class AutoAnswerPresenter extends BasePresenter<AutoAnswerFragment> implements HttpUtils.ErrorCallback {
    public AutoAnswerPresenter(AutoAnswerFragment mvpFragment) {
        super(mvpFragment);
    }

    public void loadSettings(Context context, long babyId) {
        HttpUtils.getAnswerCallSetting(0, CommonUtils.getToken(context), babyId + "", new HttpUtils.ResponseCallback<ResponseAutoAnswerSettingBean>(getView().getContext(), ResponseAutoAnswerSettingBean.class) {
            @Override
            protected void onSuccess(ResponseAutoAnswerSettingBean response) {
                // A null response ends here: nothing is stored and the fragment is not notified.
                if (response == null) {
                    return;
                }

                AutoAnswerSettingBean data = response.data;
                // A response without data stores a fresh default AutoAnswerSettingBean. Any
                // previously saved value for this baby is replaced rather than kept.
                if (data == null) {
                    AppSettings.getInstance(context).saveAutoAnswerSetting(babyId, new AutoAnswerSettingBean());
                } else {
                    // Server data is cached as-is before the fragment sees it, so later reads of
                    // AppSettings match what the fragment displays.
                    AppSettings.getInstance(context).saveAutoAnswerSetting(babyId, data);
                }

                AutoAnswerFragment fragment = getView();
                if (fragment != null) {
                    fragment.onLoadSettingSuccess(babyId, response);
                }
            }

            @Override
            protected void onBusinessError(ResponseAutoAnswerSettingBean response) {
                super.onBusinessError(response);
                AutoAnswerFragment fragment = getView();
                if (fragment != null) {
                    fragment.onLoadSettingFailed(babyId, response);
                }
            }
        }, this);
    }

    public void saveSettings(Context context, long babyId, String enabled) {
        HttpUtils.saveAnswerCallSetting(CommonUtils.getToken(context), babyId + "", enabled, new HttpUtils.ResponseCallback<HttpUtils.ResponseBean>(getView().getContext(), HttpUtils.ResponseBean.class) {
            @Override
            protected void onSuccess(HttpUtils.ResponseBean response) {
                // The cached bean is built from the enabled string the caller sent, not from the
                // response body. Its other fields take whatever defaults a new
                // AutoAnswerSettingBean has.
                AutoAnswerSettingBean newSettingBean = new AutoAnswerSettingBean();
                newSettingBean.enabled = enabled;
                AppSettings.getInstance(context).saveAutoAnswerSetting(babyId, newSettingBean);
                AutoAnswerFragment fragment = getView();
                if (fragment != null) {
                    // The saved enabled value is passed back so the fragment can set its switch to
                    // what the server accepted.
                    fragment.onSwitchSuccess(babyId, response, enabled);
                }
            }

            @Override
            protected void onBusinessError(HttpUtils.ResponseBean response) {
                super.onBusinessError(response);
                AutoAnswerFragment fragment = getView();
                if (fragment != null) {
                    // On business error the cache keeps its earlier value and only the fragment is
                    // told.
                    fragment.onSwitchFailed(babyId, response);
                }
            }
        }, this);
    }

    @Override
    public void onError(Throwable e) {
        BaseMvpFragment fragment = getView();
        if (fragment != null) {
            fragment.handleError(e);
        }
    }
}
