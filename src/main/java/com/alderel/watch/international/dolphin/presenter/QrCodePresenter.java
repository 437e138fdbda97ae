/*
 * Supports the scanning activity: it looks up a device by the scanned value, binds a baby with a
 * code and loads the family's babies, all through HttpUtils. Results reach the activity through
 * getView, which is null-checked because replies arrive asynchronously. Transport failures reach
 * onError because the presenter is the ErrorCallback. The family load splits the babies into those
 * with a device id and those without before handing over both lists.
 */
package com.alderel.watch.international.dolphin.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.FamilyBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBindBaby;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseQrCode;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.activity.ZbarActivity;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.cache2.HttpUtils.ErrorCallback;
import com.alderel.watch.international.dolphin.cache2.HttpUtils.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

public class QrCodePresenter extends BasePresenter<ZbarActivity> implements ErrorCallback {

    public QrCodePresenter(ZbarActivity activity) {
        super(activity);
    }

    /**
     * The scanned value is held final and returned with the reply, so the activity can match the
     * result to what was scanned. The base business-error handler runs before the view is told.
     */
    public void fetchQrCode(String token, final String value) {
        HttpUtils.getDevice(token, value, new ResponseCallback<ResponseQrCode>(getView(), ResponseQrCode.class) {
            @Override
            protected void onBusinessError(ResponseQrCode response) {
                super.onBusinessError(response);
                if (getView() != null) {
                    getView().onQrCodeResult(response, value);
                }
            }

            @Override
            protected void onSuccess(ResponseQrCode response) {
                if (getView() != null) {
                    getView().onQrCodeResult(response, value);
                }
            }
        }, this);
    }

    public void bindBaby(String token, String code) {
        HttpUtils.createBaby(token, code, new ResponseCallback<ResponseBindBaby>(getView(), ResponseBindBaby.class) {
            @Override
            protected void onBusinessError(ResponseBindBaby bindBaby) {
                ZbarActivity activity = getView();
                if (activity != null) {
                    activity.onBindBabyResult(bindBaby);
                }
            }

            @Override
            protected void onSuccess(ResponseBindBaby bindBaby) {
                ZbarActivity activity = getView();
                if (activity != null) {
                    activity.onBindBabyResult(bindBaby);
                }
            }
        }, this);
    }

    /**
     * A business error passes the raw response to onFamilyInfoLoaded, while success goes to
     * onBabyListLoaded with split lists, so the two outcomes reach different activity methods.
     */
    public void loadFamilyInfo(Context context, String token) {
        HttpUtils.getFamilyInfo(token, new ResponseCallback<ResponseFamilyInfoBean>(getView(), ResponseFamilyInfoBean.class) {
            @Override
            protected void onBusinessError(ResponseFamilyInfoBean familyInfoBean) {
                super.onBusinessError(familyInfoBean);
                ZbarActivity activity = getView();
                if (activity != null) {
                    activity.onFamilyInfoLoaded(familyInfoBean);
                }
            }

            @Override
            protected void onSuccess(ResponseFamilyInfoBean familyInfoBean) {
                // A null response, or a view that is gone, ends the callback here without
                // notifying the activity.
                if (familyInfoBean == null) {
                    return;
                }
                FamilyBean familyInfo = familyInfoBean.data;
                ZbarActivity activity = getView();
                if (activity == null) {
                    return;
                }
                // Example: babies A with deviceId "d1", a null entry, and B with deviceId "" give
                // babies [A] and pendingBabies [B], and the null entry is skipped. A null data or
                // babies field still reports two empty lists.
                List<BabyBean> babies = new ArrayList<>();
                List<BabyBean> pendingBabies = new ArrayList<>();
                if (familyInfo != null && familyInfo.babies != null) {
                    for (BabyBean babyBean : familyInfo.babies) {
                        if (babyBean == null) {
                            continue;
                        }
                        // babies without a device id go to the second list
                        if (TextUtils.isEmpty(babyBean.deviceId)) {
                            pendingBabies.add(babyBean);
                        } else {
                            babies.add(babyBean);
                        }
                    }
                }
                // The response's error code is passed along with the lists even on success.
                activity.onBabyListLoaded(familyInfoBean.getErrcode(), babies, pendingBabies);
            }
        }, this);
    }

    @Override
    public void onError(Throwable e) {
        ZbarActivity activity = getView();
        if (activity != null) {
            activity.handleError(e);
        }
    }
}
