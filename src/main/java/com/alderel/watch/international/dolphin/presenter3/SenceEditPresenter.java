/*
 * Listens on the app's RxBus for device event notifications. When the device reports a
 * settings/timezone event, it asks SenceEditFragment to check for a timezone mismatch. The caller
 * starts listening with subscribeDeviceEvents and stops with unsubscribe. The stored subscription
 * is the only state shared between the two.
 */
package com.alderel.watch.international.dolphin.presenter3;

import com.alderel.watch.international.dolphin.db.bean.TcpDeviceEventBean;
import com.alderel.watch.international.dolphin.event2.RxBus;
import com.alderel.watch.international.dolphin.event2.RxEvent;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.fragment.SenceEditFragment;

import rx.Subscription;
import rx.functions.Action1;

public class SenceEditPresenter extends BasePresenter<SenceEditFragment> {

    /**
     * Set by subscribeDeviceEvents and null until then, so calling unsubscribe first does nothing.
     */
    private Subscription subscription;

    public SenceEditPresenter(SenceEditFragment view) {
        super(view);
    }

    public void unsubscribe(){
        // Reads the field once into a local, so the null check and the unsubscribe call act on the
        // same object.
        Subscription subscription = this.subscription;
        if (subscription != null){
            subscription.unsubscribe();
        }
    }

    /**
     * 订阅设备事件回调 通过事件标签“tcp_type_device_event_notify_14” 查找
     */
    public void subscribeDeviceEvents() {
        // Each call stores a new subscription in the field, and unsubscribe acts only on the most
        // recently stored one.
        subscription = RxBus.getInstance().observeMainEvents()
                .subscribe(new Action1<RxEvent>() {
                    @Override
                    public void call(RxEvent event) {
                        // Beyond the tag, the payload must be a TcpDeviceEventBean whose module is
                        // "settings" and whose event is "timezone"; anything else is ignored.
                        // Putting the constant first in each equals call keeps a null tag, module
                        // or event name from throwing.
                        if ("tcp_type_device_event_notify_14".equals(event.tag)) {
                            Object obj = event.obj;
                            if (obj instanceof TcpDeviceEventBean) {
                                TcpDeviceEventBean eventBean = (TcpDeviceEventBean) obj;
                                String module = eventBean.getModule();
                                String eventName = eventBean.getEvent();
                                if ("settings".equals(module) && "timezone".equals(eventName)) {
                                    if (SenceEditPresenter.this.getView() != null) {
                                        SenceEditPresenter.this.getView().checkTimezoneMismatch();
                                    }
                                }
                            }
                        }
                    }
                });
    }
}
