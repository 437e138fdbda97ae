/*
 * Pushes a story to a target from the playback screen, reading the auth token from the context and
 * routing the outcome to the activity's push success or failure method. Errors outside the
 * business response come back through onError, since the presenter registers itself as the error
 * callback. Every callback does nothing once the view is gone.
 */
package com.alderel.watch.international.dolphin.presenter;

import android.content.Context;

import com.alderel.watch.international.dolphin.module.bean.ResponsePushStoreBean;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.activity.me.StoreyPlayActivity;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;

public class StoreyPlayPresenter extends BasePresenter<StoreyPlayActivity> implements HttpUtils.ErrorCallback {
    public StoreyPlayPresenter(StoreyPlayActivity view) {
        super(view);
    }

    public void pushStorey(Context context, long storeId, long targetId) {
        final String token = CommonUtils.getToken(context);
        // The numeric story id is turned into a string, so 7 is sent as "7".
        HttpUtils.pushStory(token, "" + storeId, targetId, new HttpUtils.ResponseCallback<ResponsePushStoreBean>(getView(), ResponsePushStoreBean.class) {
            @Override
            protected void onBusinessError(ResponsePushStoreBean response) {
                if (getView() != null) {
                    getView().onPushFailed(response);
                }
            }

            @Override
            protected void onSuccess(ResponsePushStoreBean response) {
                if (getView() != null) {
                    getView().onPushSuccess(response);
                }
            }
        }, this);
    }

    @Override
    public void onError(Throwable error) {
        StoreyPlayActivity view = getView();
        if (view != null) {
            view.handleError(error);
        }
    }
}
