/*
 * Handles adding one Wi-Fi network to the currently selected watch. addWifi posts the network's
 * details plus the user's password to the server and reports the immediate reply to the
 * WifiAddFragment. subscribeEvents listens on the RxBus main stream for the watch's later
 * confirmations and forwards the add and auth results for that same baby to the view. The selected
 * baby is read from BabyHolder at each call and each event, not stored.
 */
package com.alderel.watch.international.dolphin.presenter3;

import android.content.Context;

import com.alderel.watch.international.dolphin.BabyHolder;
import com.alderel.watch.international.dolphin.event2.RxBus;
import com.alderel.watch.international.dolphin.event2.RxEvent;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.WifiBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseAddWifiBean;
import com.alderel.watch.international.dolphin.module.bean.tcp.WifiOpCnfBean;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.fragment.WifiAddFragment;
import com.alderel.watch.international.dolphin.ui.fragment.base.BaseMvpFragment;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;

import rx.Subscription;
import rx.functions.Action1;

public class WifiAddPresenter extends BasePresenter<WifiAddFragment> implements HttpUtils.ErrorCallback{

    /**
     * Holds the RxBus subscription made by subscribeEvents so unsubscribe can cancel it. It stays
     * null until then.
     */
    private Subscription subscription;

    public WifiAddPresenter(WifiAddFragment view) {
        super(view);
    }

    /**
     * 添加wifi
     */
    public void addWifi(Context context, WifiBean wifiBean, String password, boolean needMobileShare) {
        // The token and the current baby are fetched per call. With no baby, only an error is
        // logged and neither the server nor the view hears anything.
        String token = CommonUtils.getToken(context);
        BabyBean baby = BabyHolder.getBaby();
        if (baby != null) {
            // passwdNeeded becomes true only when the bean's value is exactly 1, so 0 or any other
            // number sends false. The ssid, bssid and auth mode come from the scanned WifiBean,
            // while the password is the user's input.
            HttpUtils.addWifi(token, String.valueOf(baby.getId()), wifiBean.getSsid(), wifiBean.getBssid(), wifiBean.getPasswdNeeded() == 1, wifiBean.getAuthMode(), password, needMobileShare, new HttpUtils.ResponseCallback<ResponseAddWifiBean>(context,ResponseAddWifiBean.class) {
                @Override
                protected void onBusinessError(ResponseAddWifiBean response) {
                    WifiAddFragment view = getView();
                    if(view != null){
                        view.onAddWifiError(response);
                    }
                }

                @Override
                protected void onSuccess(ResponseAddWifiBean response) {
                    WifiAddFragment view = getView();
                    if(view != null){
                        view.onAddWifiSuccess(response);
                    }
                }
            },this);
        } else {
            LogUtils.error("拿不到baby");
        }
    }

    public void unsubscribe() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    public void subscribeEvents() {
        // Each incoming event is logged before its tag is checked.
        subscription = RxBus.getInstance().observeMainEvents().subscribe(new Action1<RxEvent>() {
            @Override
            public void call(RxEvent event) {
                LogUtils.verbose(tag, "call：" + event);
                switch (event.tag) {
                    case "tag_wifi_type_op_cnf":

                        // Events without a payload or with a payload of another class are ignored.
                        if (null == event.obj) {
                            return;
                        }
                        if (event.obj instanceof WifiOpCnfBean) {

                            WifiOpCnfBean bean = (WifiOpCnfBean) event.obj;
                            BabyBean baby = BabyHolder.getBaby();

                            // Confirmations are matched by comparing the bean's baby id string
                            // with the current baby's id in decimal. For example, id 57 matches
                            // "57", so confirmations for other watches are dropped.
                            if (baby != null && bean.getBabyId().equals(String.valueOf(baby.getId()))) {

                                if (getView() != null) {
                                    // Only add_cnf and auth_cnf are handled; any other instruction
                                    // is ignored here.
                                    switch (bean.getInstruction()) {
                                        case "add_cnf":
                                            getView().onWifiOpConfirm(bean);
                                            break;
                                        case "auth_cnf":
                                            getView().onWifiAuthResult(bean);
                                            break;
                                    }
                                }
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * Transport-level failures from HttpUtils land here and go to the fragment's handleError when
     * a view exists.
     */
    @Override
    public void onError(Throwable throwable) {
        BaseMvpFragment view = getView();
        if(view != null){
            view.handleError(throwable);
        }
    }
}
