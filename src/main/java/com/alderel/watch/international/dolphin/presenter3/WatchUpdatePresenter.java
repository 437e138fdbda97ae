/*
 * Drives the watch firmware update screen. It asks the server for update info and to start an
 * upgrade, and sends each HTTP reply to the WatchUpdateFragment. It also relays online/offline and
 * upgrade-progress events from the RxBus main event stream to that fragment. Each HTTP call passes
 * the presenter itself as the error callback, so transport failures end in onError. Event relaying
 * runs between a subscribeEvents call and the matching unsubscribe call. Every path checks
 * getView() for null and skips the view when there is none.
 */
package com.alderel.watch.international.dolphin.presenter3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alderel.watch.international.dolphin.event2.RxBus;
import com.alderel.watch.international.dolphin.event2.RxEvent;
import com.alderel.watch.international.dolphin.module.bean.WatchUpdateBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponGetWatchUpBean;
import com.alderel.watch.international.dolphin.module.bean.tcp.BabyOnOffLineBean;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.fragment.WatchUpdateFragment;
import com.alderel.watch.international.dolphin.ui.fragment.base.BaseMvpFragment;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;

import rx.Subscription;
import rx.functions.Action1;

public class WatchUpdatePresenter extends BasePresenter<WatchUpdateFragment> implements HttpUtils.ErrorCallback {

    /**
     * Bound to the main looper, so the progress updates posted here run on the main thread as a
     * later queued message, not inside the subscriber's call.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by subscribeEvents and cancelled by unsubscribe. It stays null until events are
     * subscribed.
     */
    private Subscription subscription;

    public WatchUpdatePresenter(WatchUpdateFragment view) {
        super(view);
    }

    /**
     * 获取升级信息
     */
    public void fetchUpdateInfo(Context context, final long babyId) {
        // The baby id goes out as its decimal string, so 123 becomes "123". Business errors go to
        // onCheckUpdateError and successes to onUpgradeInfoLoaded, both tagged with the same
        // babyId.
        HttpUtils.getUpdateInfo(CommonUtils.getToken(context), babyId + "", new HttpUtils.ResponseCallback<ResponGetWatchUpBean>(context, ResponGetWatchUpBean.class) {
            @Override
            protected void onBusinessError(ResponGetWatchUpBean response) {
                if (getView() != null) {
                    getView().onCheckUpdateError(babyId, response);
                }
            }

            @Override
            protected void onSuccess(ResponGetWatchUpBean response) {
                if (getView() != null) {
                    getView().onUpgradeInfoLoaded(babyId, response);
                }
            }
        }, this);
    }

    /**
     * 开始升级
     */
    public void startUpgrade(Context context, final long babyId, String version, int type) {
        // A success here only means the server accepted the request, so the view is told the
        // download started. Progress itself arrives later through "tcp_type_watch_up" events
        // handled in subscribeEvents.
        HttpUtils.updateWatch(CommonUtils.getToken(context), babyId + "", version, type, new HttpUtils.ResponseCallback<ResponGetWatchUpBean>(context, ResponGetWatchUpBean.class) {
            @Override
            protected void onBusinessError(ResponGetWatchUpBean response) {
                if (getView() != null) {
                    getView().onUpgradeError(babyId, response);
                }
            }

            @Override
            protected void onSuccess(ResponGetWatchUpBean response) {
                if (getView() != null) {
                    getView().onDownloadStart(babyId, response);
                }
            }
        }, this);
    }

    /**
     * 订阅升级进度
     */
    public void subscribeEvents() {
        subscription = RxBus.getInstance().observeMainEvents().subscribe(new Action1<RxEvent>() {
            @Override
            public void call(final RxEvent event) {
                // Only these two tags are handled; events with any other tag fall through and are
                // ignored.
                switch (event.tag) {
                    case "on_off_line":
                        // An online/offline event without a payload is dropped, and the type check
                        // below also ignores payloads of any other class.
                        if (null == event.obj) {
                            return;
                        }
                        if (event.obj instanceof BabyOnOffLineBean) {
                            BabyOnOffLineBean bean = (BabyOnOffLineBean) event.obj;
                            if (getView() != null) {
                                getView().onBabyOnlineChanged(bean.getBabyId(), bean);
                            }
                        }
                        break;
                    case "tcp_type_watch_up":
                        // Posting with zero delay hands the work to the main handler's queue. The
                        // view is then re-checked when the runnable actually runs.
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() == null) {
                                    return;
                                }
                                WatchUpdateBean bean = (WatchUpdateBean) event.obj;
                                // Maps the state to one progress value. FAIL sends 1000 and
                                // UPDATED sends 10000. Any other state passes download_percent
                                // through, so a state of neither kind with percent 42 sends 42.
                                if (bean.getUpdate_state().equals(WatchUpdateBean.FAIL)) {
                                    getView().onDownloadProgress(bean.getBabyId(), 1000);
                                } else if (bean.getUpdate_state().equals(WatchUpdateBean.UPDATED)) {
                                    getView().onDownloadProgress(bean.getBabyId(), 10000);
                                } else {
                                    getView().onDownloadProgress(bean.getBabyId(), bean.getDownload_percent());
                                }
                            }
                        }, 0);
                        break;
                }
            }
        });
    }

    /**
     * 取消订阅
     */
    public void unsubscribe() {
        // The null check makes it harmless to call this before subscribeEvents has ever run.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * Receives failures that HttpUtils reports outside the business-error path. It forwards them
     * to the fragment's shared handleError when a view is attached.
     */
    @Override
    public void onError(Throwable throwable) {
        BaseMvpFragment view = getView();
        if(view != null){
            view.handleError(throwable);
        }
    }
}
