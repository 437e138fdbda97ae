/*
 * Loads family info for FamilyInfoActivity and reorders the children before display: children with
 * a device id come first and those without follow, each group keeping server order. Business
 * errors pass the raw response to the view unchanged. Thrown failures go through onError to
 * handleError.
 */
package com.alderel.watch.international.dolphin.presenter;

import android.text.TextUtils;

import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.FamilyBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.activity.FamilyInfoActivity;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class FamilyInfoPresenter extends BasePresenter<FamilyInfoActivity> implements HttpUtils.ErrorCallback {


    public FamilyInfoPresenter(FamilyInfoActivity view) {
        super(view);
    }

    /**
     * The caller supplies the token; this method does not read it.
     */
    public void loadFamilyInfo(String token) {
        HttpUtils.getFamilyInfo(token, new HttpUtils.ResponseCallback<ResponseFamilyInfoBean>(getView(), ResponseFamilyInfoBean.class) {
            @Override
            protected void onBusinessError(ResponseFamilyInfoBean response) {
                super.onBusinessError(response);
                if (getView() != null) {
                    getView().handleFamilyInfo(response);
                }
            }

            @Override
            protected void onSuccess(ResponseFamilyInfoBean response) {
                if (getView() != null) {
                    FamilyBean familyBean = response.getData();
                    // Two lists split the children by whether deviceId is empty, and are then
                    // joined so children with a device come first. For example, server order [A
                    // without device, B with device, C with device] becomes [B, C, A]. Null
                    // entries are dropped.
                    List<BabyBean> babyBeans = new ArrayList<>();
                    List<BabyBean> missBabyBean = new ArrayList<>();
                    //有设备ID的宝贝排在前面，没有的排在后面
                    if (familyBean != null && familyBean.babies != null) {
                        for (BabyBean babyBean : familyBean.babies) {
                            if (babyBean == null) continue;
                            if (!TextUtils.isEmpty(babyBean.deviceId)) {
                                babyBeans.add(babyBean);
                            } else {
                                missBabyBean.add(babyBean);
                            }
                        }
                    }
                    babyBeans.addAll(missBabyBean);
                    // The reordered list replaces familyBean.babies in place, so the response
                    // handed to the view carries the new order. When the data is null, the
                    // response passes through unchanged.
                    if (familyBean != null) familyBean.babies = babyBeans;
                    getView().handleFamilyInfo(response);
                }
            }
        }, this);
    }

    /**
     * Forwards thrown request failures to the view while the view is attached.
     */
    @Override
    public void onError(Throwable e) {
        if (getView() != null) {
            getView().handleError(e);
        }
    }
}
