/*
 * Binds a watch to a new baby by serial number and loads the family's babies, split into those
 * with and without a device. It also listens on RxBus main events and closes the activity when a
 * "forcebinddestory" event arrives. The activity is both the view and the callback context.
 * Network results come back through anonymous ResponseCallbacks, and request failures go to
 * onError. subscribeEvents and unsubscribe share the public subscription field, so each subscribe
 * should be matched by one unsubscribe.
 */
package com.alderel.watch.international.dolphin.presenter3;

import android.content.Context;
import android.text.TextUtils;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.event2.RxBus;
import com.alderel.watch.international.dolphin.event2.RxEvent;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.FamilyBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBindBaby;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.activity.BabyBindBySNActivity;
import com.alderel.watch.international.dolphin.ui.activity.base.BaseActivity;
import com.alderel.watch.international.dolphin.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class BabyBindBySNPresenter extends BasePresenter<BabyBindBySNActivity> implements HttpUtils.ErrorCallback {
    /**
     * Set by subscribeEvents and released by unsubscribe. It is public, so code outside the
     * presenter can read or replace it.
     */
    public Subscription subscription;

    public BabyBindBySNPresenter(BabyBindBySNActivity activity) {
        super(activity);
    }

    public void bindBaby(String token, String deviceSN) {
        HttpUtils.createBaby(token, deviceSN, new HttpUtils.ResponseCallback<ResponseBindBaby>(getView(), ResponseBindBaby.class) {
            @Override
            protected void onBusinessError(ResponseBindBaby response) {
                BabyBindBySNActivity activity = getView();
                if (activity != null) {
                    activity.onBindFailed(response);
                }
            }

            @Override
            protected void onSuccess(ResponseBindBaby response) {
                BabyBindBySNActivity activity = getView();
                if (activity != null) {
                    // Only the response's data payload is handed on, not the whole response.
                    activity.onBindSuccess(response.data);
                }
            }
        }, this);
    }

    public void loadFamilyInfo(Context context, String token) {
        HttpUtils.getFamilyInfo(token, new HttpUtils.ResponseCallback<ResponseFamilyInfoBean>(getView(), ResponseFamilyInfoBean.class) {
            @Override
            protected void onBusinessError(ResponseFamilyInfoBean response) {
                // After the base handling, a business error still goes to onFamilyInfoLoaded with
                // the error response.
                super.onBusinessError(response);
                BabyBindBySNActivity activity = getView();
                if (activity != null) {
                    activity.onFamilyInfoLoaded(response);
                }
            }

            @Override
            protected void onSuccess(ResponseFamilyInfoBean response) {
                // A null response ends here without notifying the activity.
                if (response == null) {
                    return;
                }

                FamilyBean data = response.data;
                BabyBindBySNActivity activity = getView();
                if (activity != null) {
                    List<BabyBean> boundList = new ArrayList<>();
                    List<BabyBean> unboundList = new ArrayList<>();
                    // Babies are split by deviceId: a null or empty id counts as unbound, any
                    // other as bound, and null entries are skipped. For example, babies A with
                    // deviceId "x", B with "" and one null entry give bound [A] and unbound [B].
                    if (data != null && data.babies != null) {
                        for (BabyBean bean : data.babies) {
                            if (bean != null) {
                                if (TextUtils.isEmpty(bean.deviceId)) {
                                    unboundList.add(bean);
                                } else {
                                    boundList.add(bean);
                                }
                            }
                        }
                    }

                    // Both lists are always delivered. They are empty when data or its babies list
                    // is null.
                    activity.onBabyListLoaded(boundList,unboundList);
                }

            }
        }, this);
    }

    public void unsubscribe() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    public void subscribeEvents() {

        subscription = RxBus.getInstance().observeMainEvents().subscribe(new Action1<RxEvent>() {
            @Override
            public void call(RxEvent rxEvent) {
                // Every incoming event is logged with the presenter's class-name tag before it is
                // dispatched.
                LogUtils.verbose(tag, "call：" + rxEvent);
                switch (rxEvent.tag) {
                    // Only this tag acts: it finishes the activity. Any other tag falls through
                    // unhandled.
                    case "forcebinddestory":
                        getView().finish();
                        break;
                }
            }
        });
    }

    @Override
    public void onError(Throwable e) {
        // Request failures from both calls go to BaseActivity's shared handleError.
        BaseActivity activity = getView();
        if (activity != null) {
            activity.handleError(e);
        }
    }
}
