/*
 * Saves edited alarms for one baby and listens on the RxBus main event stream for a device
 * timezone notification, so the edit screen can refresh its timezone hint. subscribeEvents stores
 * one Subscription that unsubscribe releases. Calls should be paired, since the field keeps only
 * the most recent subscription. Save results and failures reach the fragment the same way as in
 * the other presenters: business errors and successes through the anonymous callback, request
 * failures through onError.
 */
package com.alderel.watch.international.dolphin.presenter3;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.db.bean.TcpDeviceEventBean;
import com.alderel.watch.international.dolphin.event2.RxBus;
import com.alderel.watch.international.dolphin.event2.RxEvent;
import com.alderel.watch.international.dolphin.module.bean.AlarmBean;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.fragment.AlarmEditFragment;
import com.alderel.watch.international.dolphin.ui.fragment.base.BaseMvpFragment;
import com.alderel.watch.international.dolphin.util.JsonUtil;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class AlarmEditPresenter extends BasePresenter<AlarmEditFragment> implements HttpUtils.ErrorCallback {
    /**
     * Null until subscribeEvents runs; holds only the latest subscription.
     */
    private Subscription subscription;

    public AlarmEditPresenter(AlarmEditFragment mvpFragment) {
        super(mvpFragment);
    }
    public void unsubscribe() {
        // The guard lets unsubscribe run safely even when subscribeEvents was never called.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    public void subscribeEvents() {

        subscription = RxBus.getInstance().observeMainEvents().subscribe(new Action1<RxEvent>() {
            @Override
            public void call(RxEvent rxEvent) {
                // An event must pass four checks in order to reach the view: tag
                // "tcp_type_device_event_notify_14", a TcpDeviceEventBean payload, module
                // "settings" and event "timezone". Anything else is ignored. Putting the literal
                // first keeps a null tag, module or event from throwing.
                if ("tcp_type_device_event_notify_14".equals(rxEvent.tag)) {
                    if (rxEvent.obj instanceof TcpDeviceEventBean) {
                        TcpDeviceEventBean bean = (TcpDeviceEventBean) rxEvent.obj;
                        if ("settings".equals(bean.getModule())) {
                            if ("timezone".equals(bean.getEvent())) {
                                // The fragment may have been collected or detached between events,
                                // so the view is checked before the hint is updated.
                                if (getView() != null) {
                                    getView().updateTimezoneTip();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    public void saveAlarm(String token, long babyId, List<AlarmBean> selectedAlarmBeanList) {

        String alarms = null;
        // A null or empty list sends null instead of an empty JSON array.
        if (selectedAlarmBeanList != null && selectedAlarmBeanList.size() != 0) {
            alarms = JsonUtil.toJson(selectedAlarmBeanList);
        }
        HttpUtils.saveAlarms(token, babyId + "", alarms, new HttpUtils.ResponseCallback<HttpUtils.ResponseBean>(getView().getContext(), HttpUtils.ResponseBean.class) {
            @Override
            protected void onBusinessError(HttpUtils.ResponseBean response) {
                super.onBusinessError(response);
                AlarmEditFragment fragment = getView();
                if (fragment != null) {
                    // After the base business-error handling, the fragment is told the save failed
                    // for this babyId.
                    fragment.onSaveFailed(babyId, response);
                }
            }

            @Override
            protected void onSuccess(HttpUtils.ResponseBean response) {
                AlarmEditFragment fragment = getView();
                if (fragment != null) {
                    // On success the fragment gets the babyId and server response, for example to
                    // close the editor.
                    fragment.onSaveSuccess(babyId, response);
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
