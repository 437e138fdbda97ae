/*
 * Fetches and saves a baby's spofs setting for the auto shut-down fragment over HttpUtils. The
 * token is looked up from the context on every call. Results go back with the babyId they belong
 * to: loading reports through onGetSpofsSuccess or onGetSpofsError, saving through
 * onSetSpofsSuccess or onSetSpofsError. Request failures from either call reach the fragment's
 * shared handleError through onError.
 */
package com.alderel.watch.international.dolphin.presenter3;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.SpofsBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseGetSpofs;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.fragment.AutoShutDownFragment;
import com.alderel.watch.international.dolphin.ui.fragment.base.BaseMvpFragment;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.JsonUtil;
import com.alderel.watch.international.dolphin.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class AutoShutDownPresenter extends BasePresenter<AutoShutDownFragment> implements HttpUtils.ErrorCallback {
    public AutoShutDownPresenter(AutoShutDownFragment mvpFragment) {
        super(mvpFragment);
    }

    public void loadSpofs(Context context, long babyId) {
        // The context parameter supplies the token, while the response callback uses the
        // fragment's own context.
        HttpUtils.getSpofs(0, CommonUtils.getToken(context), babyId + "", new HttpUtils.ResponseCallback<ResponseGetSpofs>(getView().getContext(), ResponseGetSpofs.class) {
            @Override
            protected void onBusinessError(ResponseGetSpofs response) {
                super.onBusinessError(response);
                AutoShutDownFragment fragment = getView();
                if (fragment != null) {
                    fragment.onGetSpofsError(babyId, response);
                }
            }

            @Override
            protected void onSuccess(ResponseGetSpofs response) {
                AutoShutDownFragment fragment = getView();
                if (fragment != null) {
                    fragment.onGetSpofsSuccess(babyId, response);
                }
            }
        }, this);
    }

    public void saveSpofs(Context context, long babyId, SpofsBean bean) {
        // The token and decimal babyId string are computed once before the payload is built.
        String token = CommonUtils.getToken(context);
        String babyIdStr = babyId + "";
        String spofs = null;
        // A single SpofsBean is wrapped in a one-element list so the request carries a JSON array.
        // The TypeToken supplies the generic List<SpofsBean> type that erasure would otherwise
        // hide from the serialiser. A null bean leaves spofs as null.
        if (bean != null) {
            List<SpofsBean> list = new ArrayList<>();
            list.add(bean);
            spofs = JsonUtil.toJsonWithType(list, new TypeToken<List<SpofsBean>>() {
            }.getType());
        }
        // Logs the exact payload string, which is null when no bean was given.
        LogUtils.info(spofs);
        HttpUtils.saveSpofs(token, babyIdStr, spofs, new HttpUtils.ResponseCallback<HttpUtils.ResponseBean>(getView().getContext(), HttpUtils.ResponseBean.class) {
            @Override
            protected void onBusinessError(HttpUtils.ResponseBean response) {
                super.onBusinessError(response);
                AutoShutDownFragment fragment = getView();
                if (fragment != null) {
                    // The fragment learns the save failed after the base business-error handling
                    // has run.
                    fragment.onSetSpofsError(babyId, response);
                }
            }

            @Override
            protected void onSuccess(HttpUtils.ResponseBean response) {
                AutoShutDownFragment fragment = getView();
                if (fragment != null) {
                    fragment.onSetSpofsSuccess(babyId, response);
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
