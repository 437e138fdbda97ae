/*
 * Runs the Wi-Fi settings screen for the currently selected watch. It sends add, delete and scan
 * requests and a monthly data-usage query to the server, and passes each immediate HTTP reply to
 * the WifiSettingsFragment. Add, delete and scan complete asynchronously on the watch. Their
 * outcomes come back as RxBus events that subscribeEvents filters by the current baby's id before
 * forwarding. Every request method reads the token and the baby afresh and sends nothing when no
 * baby is selected. Every callback also checks getView() for null before use.
 */
package com.alderel.watch.international.dolphin.presenter3;

import android.content.Context;

import com.alderel.watch.international.dolphin.BabyHolder;
import com.alderel.watch.international.dolphin.event2.RxBus;
import com.alderel.watch.international.dolphin.event2.RxEvent;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseAddWifiBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyFlowBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseDeleteWifiBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseScanWifiBean;
import com.alderel.watch.international.dolphin.module.bean.tcp.WifiOpCnfBean;
import com.alderel.watch.international.dolphin.module.bean.tcp.WifiScanCnfBean;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.fragment.WifiSettingsFragment;
import com.alderel.watch.international.dolphin.ui.fragment.base.BaseMvpFragment;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import rx.Subscription;
import rx.functions.Action1;

public class WifiSettingsPresenter extends BasePresenter<WifiSettingsFragment> implements HttpUtils.ErrorCallback{

    /**
     * Created by subscribeEvents and cancelled by unsubscribe; null before the first subscription.
     */
    private Subscription subscription;

    public WifiSettingsPresenter(WifiSettingsFragment view) {
        super(view);
    }

    /**
     * 添加wifi
     */
    public void addWifi(Context context, String ssid, String bssid, boolean passwdNeeded, String authMode, String password, boolean needMobileShare) {
        String token = CommonUtils.getToken(context);
        BabyBean baby = BabyHolder.getBaby();
        if (baby != null) {
            // Unlike WifiAddPresenter, the caller supplies passwdNeeded already as a boolean. A
            // business error goes to onAddWifi. A success goes to onAddWifiAuthing, because the
            // final verdict arrives later as an auth_cnf event.
            HttpUtils.addWifi(token, String.valueOf(baby.getId()), ssid,bssid,passwdNeeded,authMode, password, needMobileShare, new HttpUtils.ResponseCallback<ResponseAddWifiBean>(context,ResponseAddWifiBean.class) {
                @Override
                protected void onBusinessError(ResponseAddWifiBean response) {
                    WifiSettingsFragment view = getView();
                    if(view != null){
                        view.onAddWifi(response);
                    }
                }

                @Override
                protected void onSuccess(ResponseAddWifiBean response) {
                    WifiSettingsFragment view = getView();
                    if(view != null){
                        view.onAddWifiAuthing(response);
                    }
                }
            },this);
        } else {
            LogUtils.error("拿不到baby");
        }
    }

    public void unsubscribe() {
        // The null check allows unsubscribe before any subscription has been made.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * 删除wifi
     */
    public void deleteWifi(Context context, String ssid, String bssid) {
        String token = CommonUtils.getToken(context);
        BabyBean baby = BabyHolder.getBaby();
        if (baby != null) {
            // A successful reply only means the delete is pending on the watch, and its
            // confirmation comes later as a del_cnf event. A business error goes to onDeleteWifi
            // instead.
            HttpUtils.deleteWifi(token, String.valueOf(baby.getId()), ssid,bssid, new HttpUtils.ResponseCallback<ResponseDeleteWifiBean>(context,ResponseDeleteWifiBean.class) {
                @Override
                protected void onBusinessError(ResponseDeleteWifiBean response) {
                    WifiSettingsFragment view = getView();
                    if(view != null){
                        view.onDeleteWifi(response);
                    }
                }

                @Override
                protected void onSuccess(ResponseDeleteWifiBean response) {
                    WifiSettingsFragment view = getView();
                    if(view != null){
                        view.onDeleteWifiPending(response);
                    }
                }
            },this);
        } else {
            LogUtils.error("拿不到baby");
        }
    }

    public void loadDataUsage(Context context){
        String token = CommonUtils.getToken(context);
        BabyBean baby = BabyHolder.getBaby();
        if (baby != null) {
            // The query month is the current month, formatted with the default time zone as the
            // four-digit year followed by a two-digit month. For example, the seventh month ends
            // in "07".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
            String date = sdf.format(new Date());
            // Business errors go to onBabyFlowError and successes to showBabyFlow.
            HttpUtils.getBabyFlow(token,String.valueOf(baby.getId()),date,new HttpUtils.ResponseCallback<ResponseBabyFlowBean>(context,ResponseBabyFlowBean.class) {
                @Override
                protected void onBusinessError(ResponseBabyFlowBean response) {
                    WifiSettingsFragment view = getView();
                    if(view != null){
                        view.onBabyFlowError(response);
                    }
                }

                @Override
                protected void onSuccess(ResponseBabyFlowBean response) {
                    WifiSettingsFragment view = getView();
                    if(view != null){
                        view.showBabyFlow(response);
                    }
                }
            },this);
        } else {
            LogUtils.error("拿不到baby");
        }
    }

    public void subscribeEvents() {
        subscription = RxBus.getInstance().observeMainEvents().subscribe(new Action1<RxEvent>() {
            @Override
            public void call(RxEvent event) {
                LogUtils.verbose(tag, "call：" + event);
                // Two tags are handled: operation confirmations and scan results. All other tags
                // are ignored.
                switch (event.tag) {
                    case "tag_wifi_type_op_cnf":
                        // A null payload, or one of a different class, ends handling for this
                        // event.
                        if (null == event.obj) {
                            return;
                        }
                        if (event.obj instanceof WifiOpCnfBean) {
                            WifiOpCnfBean bean = (WifiOpCnfBean) event.obj;
                            BabyBean baby = BabyHolder.getBaby();

                            // Only confirmations whose baby id equals the current baby's decimal
                            // id are forwarded. For example, baby 57 accepts "57" and ignores
                            // "58".
                            if (baby != null && bean.getBabyId().equals(String.valueOf(baby.getId()))) {

                                if(getView() != null){
                                    // Each of the three instructions maps to its own view method;
                                    // any other instruction value does nothing.
                                    switch (bean.getInstruction()){
                                        case "add_cnf":
                                            getView().onWifiOpConfirm(bean);
                                            break;
                                        case "del_cnf":
                                            getView().onWifiDeleteConfirm(bean);
                                            break;
                                        case "auth_cnf":
                                            getView().onWifiAuthConfirm(bean);
                                            break;
                                    }
                                }
                            }

                        }

                        break;

                    case "tag_wifi_type_scan_cnf":
                        if (null == event.obj) {
                            return;
                        }
                        if (event.obj instanceof WifiScanCnfBean) {

                            WifiScanCnfBean bean = (WifiScanCnfBean) event.obj;
                            BabyBean baby = BabyHolder.getBaby();

                            // For scan results, the baby id sits inside getParams() rather than on
                            // the bean itself, and it is matched against the current baby the same
                            // way as above.
                            if (baby != null && bean.getParams().getBabyId().equals(String.valueOf(baby.getId()))) {

                                if(getView() != null){
                                    getView().onWifiScanResult(bean);
                                }
                            }

                        }
                        break;
                }
            }
        });
    }

    /**
     * 扫描wifi
     */
    public void scanWifi(Context context) {
        String token = CommonUtils.getToken(context);
        BabyBean baby = BabyHolder.getBaby();
        if (baby != null) {
            // Success only means the scan was requested, so the view is told it started. The found
            // networks arrive later via the "tag_wifi_type_scan_cnf" event.
            HttpUtils.scanWifi(token, String.valueOf(baby.getId()),new HttpUtils.ResponseCallback<ResponseScanWifiBean>(context,ResponseScanWifiBean.class) {
                @Override
                protected void onBusinessError(ResponseScanWifiBean response) {
                    WifiSettingsFragment view = getView();
                    if(view != null){
                        view.onScanWifiError(response);
                    }
                }

                @Override
                protected void onSuccess(ResponseScanWifiBean response) {
                    WifiSettingsFragment view = getView();
                    if(view != null){
                        view.onScanWifiStart(response);
                    }
                }
            },this);
        } else {
            LogUtils.error("拿不到baby");
        }
    }

    /**
     * Failures HttpUtils reports outside business errors go to the fragment's common handleError,
     * skipped when no view is attached.
     */
    @Override
    public void onError(Throwable throwable) {
        BaseMvpFragment view = getView();
        if(view != null){
            view.handleError(throwable);
        }
    }
}
