/*
 * Drives a story-message screen by loading a list of stories over HTTP, pushing a chosen story to
 * a target, and relaying audio playback status from the app-wide event bus to the activity. Each
 * request reads the auth token from the context. Its callback forwards business errors and
 * successes to the matching activity method only while a view is still attached. Transport errors
 * arrive through onError because the presenter passes itself as the error callback. The bus
 * subscription starts in the constructor and is released in detach before the base class detaches.
 */
package com.alderel.watch.international.dolphin.presenter;

import android.content.Context;

import com.alderel.watch.international.dolphin.event2.RxBus;
import com.alderel.watch.international.dolphin.event2.RxEvent;
import com.alderel.watch.international.dolphin.manager.AudioPlayManager;
import com.alderel.watch.international.dolphin.module.bean.ResponsePushStoreBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseGetStoreBean;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.activity.me.StoreyMessageActivity;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;

import rx.Subscription;
import rx.functions.Action1;

public class StoreyMessagePresenter extends BasePresenter<StoreyMessageActivity> implements HttpUtils.ErrorCallback {
    /**
     * Kept so unsubscribe can cancel the bus subscription; it is null only until subscribeEvents
     * assigns it.
     */
    private Subscription subscription;

    public StoreyMessagePresenter(StoreyMessageActivity view) {
        super(view);
        subscribeEvents();
    }

    @Override
    public void detach() {
        // The bus subscription is cancelled before the base detach runs, while the view reference
        // is still in place.
        unsubscribe();
        super.detach();
    }

    /**
     * isSend and babyId go to the story request unchanged; the result reaches onStoreLoaded or
     * handleStoreError.
     */
    public void loadStoreys(Context context, final boolean isSend, long babyId) {
        final String token = CommonUtils.getToken(context);
        HttpUtils.getStory(token, isSend, babyId, new HttpUtils.ResponseCallback<ResponseGetStoreBean>(getView(), ResponseGetStoreBean.class) {
            @Override
            protected void onBusinessError(ResponseGetStoreBean response) {
                if (getView() != null) {
                    getView().handleStoreError(response);
                }
            }

            @Override
            protected void onSuccess(ResponseGetStoreBean response) {
                if (getView() != null) {
                    getView().onStoreLoaded(response);
                }
            }
        }, this);
    }

    public void subscribeEvents() {
        subscription = RxBus.getInstance().observeMainEvents()
                .subscribe(new Action1<RxEvent>() {
                    @Override
                    public void call(RxEvent rxEvent) {
                        LogUtils.verbose(tag, "call：" + rxEvent);
                        // Events are dispatched by tag; only the playback-status tag is handled,
                        // and any other tag is just logged.
                        switch (rxEvent.tag) {
                            case "AudioPlayManager.PlayStatus":
                                // The payload is cast on the assumption that events with this tag
                                // carry a PlayStatus.
                                AudioPlayManager.PlayStatus status = (AudioPlayManager.PlayStatus) rxEvent.obj;
                                getView().onStatusChanged(status);
                                break;
                        }
                    }
                });
    }

    public void pushStorey(Context context, long storeId, long targetId) {
        final String token = CommonUtils.getToken(context);
        // The story id is sent as a decimal string, so 42 becomes "42", while the target id stays
        // a long.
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

    public void unsubscribe() {
        // Guards the case where no subscription was ever made.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onError(Throwable error) {
        StoreyMessageActivity view = getView();
        if (view != null) {
            view.handleError(error);
        }
    }
}
