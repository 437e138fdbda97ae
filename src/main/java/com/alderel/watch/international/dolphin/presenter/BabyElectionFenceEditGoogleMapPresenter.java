/*
 * Creates and updates a baby's geofences through HttpUtils and listens on the RxBus main event
 * stream for device timezone changes, forwarding results to the map-based fence edit activity. Add
 * and update replies go to one view method each, whether success or business error. Transport
 * failures reach onError because the presenter passes itself as the ErrorCallback. The event
 * subscription lives in a field, so subscribeDeviceEvents should be paired with unsubscribe. A
 * second subscribe call overwrites the stored subscription without cancelling the first.
 */
package com.alderel.watch.international.dolphin.presenter;

import android.content.Context;

import com.alderel.watch.international.dolphin.db.bean.TcpDeviceEventBean;
import com.alderel.watch.international.dolphin.event2.RxBus;
import com.alderel.watch.international.dolphin.event2.RxEvent;
import com.alderel.watch.international.dolphin.module.bean.FenceBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseAddElectronicBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyUpdateFence;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.activity.BabyElectionFenceEditGoogleMapActivity;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.cache2.HttpUtils.ErrorCallback;
import com.alderel.watch.international.dolphin.cache2.HttpUtils.ResponseCallback;

import rx.Subscription;
import rx.functions.Action1;

public class BabyElectionFenceEditGoogleMapPresenter extends BasePresenter<BabyElectionFenceEditGoogleMapActivity> implements ErrorCallback {

    /**
     * Holds only the latest subscription and is null until subscribeDeviceEvents runs.
     */
    private Subscription subscription;
    /**
     * The activity kept as a Context, used to read the stored token on each request.
     */
    private Context context;

    public BabyElectionFenceEditGoogleMapPresenter(BabyElectionFenceEditGoogleMapActivity activity) {
        super(activity);
        context = activity;
    }

    public void addFence(long babyId, final FenceBean fenceBean) {
        if (fenceBean == null) {
            return;
        }
        // Baby id, coordinates, radius and status are sent as text from String.valueOf. Name,
        // start, end, map type, days and repeat are passed unchanged. Longitude comes before
        // latitude in this argument list.
        HttpUtils.addFence(2, CommonUtils.getToken(context), String.valueOf(babyId), String.valueOf(fenceBean.getLongitude()), String.valueOf(fenceBean.getLatitude()), String.valueOf(fenceBean.getRadius()), String.valueOf(fenceBean.getStatus()), fenceBean.getFenceName(), fenceBean.getStart(), fenceBean.getEnd(), fenceBean.getMapType(), fenceBean.getDays(),fenceBean.getRepeat(), new ResponseCallback<ResponseAddElectronicBean>(getView(), ResponseAddElectronicBean.class) {
            @Override
            protected void onBusinessError(ResponseAddElectronicBean response) {
                if (getView() != null) {
                    getView().onAddFenceResult(response);
                }
            }

            @Override
            protected void onSuccess(ResponseAddElectronicBean response) {
                if (getView() != null) {
                    getView().onAddFenceResult(response);
                }
            }
        }, this);
    }

    /**
     * Does nothing if no subscription was made. The field still refers to the cancelled
     * subscription afterwards.
     */
    public void unsubscribe() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    public void subscribeDeviceEvents() {
        subscription = RxBus.getInstance().observeMainEvents().subscribe(new Action1<RxEvent>() {
            @Override
            public void call(RxEvent rxEvent) {
                // The view's timezone tip runs only for this exact tag with a TcpDeviceEventBean
                // payload whose module is "settings" and whose event is "timezone". Every other
                // event is ignored. The literals are on the left of equals, so a null tag, module
                // or event simply fails to match.
                if ("tcp_type_device_event_notify_14".equals(rxEvent.tag)) {
                    Object obj = rxEvent.obj;
                    if (obj instanceof TcpDeviceEventBean) {
                        TcpDeviceEventBean deviceEventBean = (TcpDeviceEventBean) obj;
                        if ("settings".equals(deviceEventBean.getModule())) {
                            if ("timezone".equals(deviceEventBean.getEvent())) {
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

    /**
     * The update is keyed by the fence's own id, not the baby's. The same FenceBean is returned to
     * the view with the reply, so the view can pair the result with the edit. A null fence returns
     * without any callback.
     */
    public void updateFence(final FenceBean fenceBean) {
        if (fenceBean == null) {
            return;
        }
        HttpUtils.updateFence(CommonUtils.getToken(context), String.valueOf(fenceBean.getId()), String.valueOf(fenceBean.getLongitude()), String.valueOf(fenceBean.getLatitude()), String.valueOf(fenceBean.getRadius()), String.valueOf(fenceBean.getStatus()), fenceBean.getFenceName(), fenceBean.getStart(), fenceBean.getEnd(), fenceBean.getMapType(), fenceBean.getDays(),fenceBean.getRepeat(), new ResponseCallback<ResponseBabyUpdateFence>(getView(), ResponseBabyUpdateFence.class) {
            @Override
            protected void onBusinessError(ResponseBabyUpdateFence response) {
                if (getView() != null) {
                    getView().onUpdateFenceResult(fenceBean, response);
                }
            }

            @Override
            protected void onSuccess(ResponseBabyUpdateFence response) {
                if (getView() != null) {
                    getView().onUpdateFenceResult(fenceBean, response);
                }
            }
        }, this);
    }

    /**
     * Receives transport failures from both fence requests and passes them to the activity only if
     * it is still attached.
     */
    @Override
    public void onError(Throwable throwable) {
        if (getView() != null) {
            getView().handleError(throwable);
        }
    }
}
