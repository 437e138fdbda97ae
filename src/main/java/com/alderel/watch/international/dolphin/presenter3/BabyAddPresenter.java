/*
 * Creates a baby record on the server and uploads a portrait image for BabyAddActivity, using the
 * activity itself as the callback context. addBaby converts the bean's numeric fields to strings
 * and sends every field in one request. uploadPortrait uses its own ErrorCallback, so image
 * failures reach onUpdateIconError instead of the presenter's generic onError.
 */
package com.alderel.watch.international.dolphin.presenter3;

import android.content.Context;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyAdd;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseUploadPic;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.activity.BabyAddActivity;
import com.alderel.watch.international.dolphin.ui.activity.base.BaseActivity;
import com.alderel.watch.international.dolphin.util.CommonUtils;

import java.io.File;

public class BabyAddPresenter extends BasePresenter<BabyAddActivity> implements HttpUtils.ErrorCallback {
    public BabyAddPresenter(BabyAddActivity activity) {
        super(activity);
    }

    public void addBaby(Context context, BabyBean babyBean) {
        // Numeric fields are turned into text by concatenation, e.g. height 120 becomes "120" and
        // gender 1 becomes "1". The string fields name, birthday, phone, portraitUrl and deviceId
        // are passed through as they are.
        HttpUtils.addBaby(CommonUtils.getToken(context), babyBean.name, babyBean.gender + "", babyBean.birthday, babyBean.phone, babyBean.portraitId + "", babyBean.portraitUrl, babyBean.height + "", babyBean.weight + "", babyBean.deviceId, new HttpUtils.ResponseCallback<ResponseBabyAdd>(getView(), ResponseBabyAdd.class) {
            @Override
            protected void onBusinessError(ResponseBabyAdd response) {
                // Business errors run the base handling and then go to onBabyAddResult, kept
                // separate from onBabyAddSuccess.
                super.onBusinessError(response);
                BabyAddActivity activity = getView();
                if (activity != null) {
                    activity.onBabyAddResult(response);
                }
            }

            @Override
            protected void onSuccess(ResponseBabyAdd response) {
                BabyAddActivity activity = getView();
                if (activity != null) {
                    activity.onBabyAddSuccess(response);
                }
            }
        }, this);
    }

    public void uploadPortrait(String token, File file) {
        // A null or missing file sends no request and produces no callback, so the activity hears
        // nothing in that case.
        if (file != null && file.exists()) {
            // Here the presenter goes in as the first argument and a dedicated ErrorCallback as
            // the last, unlike the other requests.
            HttpUtils.uploadPic(this, token, file, new HttpUtils.ResponseCallback<ResponseUploadPic>(getView(), ResponseUploadPic.class) {
                @Override
                protected void onSuccess(ResponseUploadPic response) {

                    if (response == null) {
                        return;
                    }

                    // A response without data is dropped without notice; only a present data
                    // object yields a portrait URL for onUpdateIconSuccess.
                    if (response.data != null) {
                        String urlStr = response.data.portraitUrl;
                        BabyAddActivity activity = getView();
                        if (activity != null) {
                            activity.onUpdateIconSuccess(urlStr);
                        }
                    }

                }
            }, new HttpUtils.ErrorCallback() {
                @Override
                public void onError(Throwable e) {
                    BabyAddActivity activity = getView();
                    if (activity != null) {
                        activity.onUpdateIconError(e);
                    }
                }
            });
        }
    }

    @Override
    public void onError(Throwable e) {
        // All other request failures go to BaseActivity's shared handleError.
        BaseActivity activity = getView();
        if (activity != null) {
            activity.handleError(e);
        }
    }
}
