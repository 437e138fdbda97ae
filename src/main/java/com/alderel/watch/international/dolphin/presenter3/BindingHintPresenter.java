/*
 * Loads the family's babies for the binding hint screen and splits them by whether they carry a
 * device id. Both lists go to the activity. A bus listener closes the activity when a
 * "forcebinddestory" event arrives. Business errors go to onFamilyInfoFailed and transport errors
 * to onError, each only while the activity exists.
 */
package com.alderel.watch.international.dolphin.presenter3;

import android.content.Context;
import android.text.TextUtils;

import com.alderel.watch.international.dolphin.event2.RxBus;
import com.alderel.watch.international.dolphin.event2.RxEvent;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.FamilyBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.activity.BindingHintActivity;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class BindingHintPresenter extends BasePresenter<BindingHintActivity> implements HttpUtils.ErrorCallback {

    /**
     * Set by subscribeBusEvents; unsubscribe checks it for null.
     */
    public Subscription subscription;

    public BindingHintPresenter(BindingHintActivity activity) {
        super(activity);
    }

    /**
     * The activity itself (getView()) is the callback's context; the context parameter is not read
     * here.
     */
    public void loadFamilyMembers(Context context, String token) {

        HttpUtils.getFamilyInfo(token, new HttpUtils.ResponseCallback<ResponseFamilyInfoBean>(getView(), ResponseFamilyInfoBean.class) {
            @Override
            protected void onSuccess(ResponseFamilyInfoBean responseFamilyInfoBean) {
                if (responseFamilyInfoBean == null) {
                    return;
                }

                FamilyBean family = responseFamilyInfoBean.data;

                BindingHintActivity activity = getView();
                if (activity != null) {
                    // Both lists are always built, so the activity still receives two empty lists
                    // when data or its babies are null.
                    List<BabyBean> boundList = new ArrayList<>();
                    List<BabyBean> unboundList = new ArrayList<>();
                    if (family != null) {
                        List<BabyBean> babies = family.babies;

                        if (babies != null) {
                            for (BabyBean baby : babies) {
                                if (baby == null) {
                                    continue;
                                }

                                // A baby whose deviceId is null or empty counts as unbound. For
                                // example, babies [A with "", B with "x", null] give bound [B] and
                                // unbound [A]; the null entry is skipped.
                                if (TextUtils.isEmpty(baby.deviceId)) {
                                    unboundList.add(baby);
                                } else {
                                    boundList.add(baby);
                                }
                            }
                        }
                    }
                    activity.onBabyListLoaded(boundList, unboundList);
                }
            }

            @Override
            protected void onBusinessError(ResponseFamilyInfoBean responseFamilyInfoBean) {
                super.onBusinessError(responseFamilyInfoBean);
                BindingHintActivity activity = getView();
                if (activity != null) {
                    activity.onFamilyInfoFailed(responseFamilyInfoBean);
                }
            }
        }, this);
    }

    public void subscribeBusEvents() {
        subscription = RxBus.getInstance().observeMainEvents().subscribe(new Action1<RxEvent>() {
            @Override
            public void call(final RxEvent rxEvent) {
                LogUtils.verbose(tag, "call：" + rxEvent);
                switch (rxEvent.tag) {
                    case "forcebinddestory":
                        // getView() is used without a null check, so the subscription must end
                        // before the activity is gone.
                        getView().finish();
                        break;
                }
            }
        });
    }

    /**
     * Can be called before subscribeBusEvents or twice without failing.
     */
    public void unsubscribe() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onError(Throwable e) {
        BindingHintActivity activity = getView();
        if (activity != null) {
            activity.handleError(e);
        }
    }
}
