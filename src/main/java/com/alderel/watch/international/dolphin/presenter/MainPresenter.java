/*
 * Connects the map fragment to the app-wide event bus and to the HTTP calls for baby state, family
 * info and urgent location. subscribeEvents registers one subscription that routes each RxEvent by
 * its tag string to a private handler; that handler checks the payload type and forwards it to the
 * view. unsubscribe releases the subscription, so the two calls should be paired. setBabyLocating
 * sends urgent-locate requests and posts a message 30 seconds later that replays the same list
 * through the handler. Locating therefore repeats every 30 seconds until setBabyLocating is called
 * with false.
 */
package com.alderel.watch.international.dolphin.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alderel.watch.international.dolphin.db.bean.TcpDeviceEventBean;
import com.alderel.watch.international.dolphin.db.bean.TcpDeviceStateBen;
import com.alderel.watch.international.dolphin.event2.RxBus;
import com.alderel.watch.international.dolphin.event2.RxEvent;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.FamilyBean;
import com.alderel.watch.international.dolphin.module.bean.MemberInfoBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyStateBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.international.dolphin.module.bean.tcp.BabyOnOffLineBean;
import com.alderel.watch.international.dolphin.module.bean.tcp.DataChangeBean;
import com.alderel.watch.international.dolphin.module.bean.tcp.EmergencyLocationBean;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.fragment.LocationMapFragment;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.cache2.HttpUtils.ErrorCallback;
import com.alderel.watch.international.dolphin.cache2.HttpUtils.ResponseCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 主界面 Presenter
 */
public class MainPresenter extends BasePresenter<LocationMapFragment> implements ErrorCallback {
    /**
     * Set only by subscribeEvents and stays null until then; unsubscribe releases whatever it
     * holds.
     */
    private Subscription subscription;

    /**
     * Becomes true only when a tab event with index 1 arrives while the view is non-null; if the
     * view is null, the flag keeps its old value.
     */
    public boolean homeTabSelected = false;
    /**
     * Supplies the token and the member id; isWifiEnabled uses its own argument instead of this
     * field.
     */
    private final Context context;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the presenter; it acts
     * only on what 66, the delayed re-locate message posted by setBabyLocating.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 66) {
                handleUrgentLocation(msg);
            }

        }
    };

    public MainPresenter(Context context, LocationMapFragment fragment) {
        super(fragment);

        this.context = context;
    }

    /**
     * Restarts locating with the list saved in the message, which posts the next 30-second
     * message, and then asks the view to make sure its markers are loaded.
     */
    private void handleUrgentLocation(Message msg) {
        LogUtils.debug(tag, "handleMsgReqBabyUrgentLocation: msg = " + msg);
        if (msg == null || msg.getData() == null) return;

        Bundle data = msg.getData();
        Serializable serializable = data.getSerializable("key_baby_list");
        // The instanceof check guards the unchecked cast; if the key is missing, no re-locate
        // happens but the markers are still refreshed when the view exists.
        if (serializable != null && serializable instanceof ArrayList) {
            setBabyLocating((ArrayList<BabyBean>) data.getSerializable("key_baby_list"), true);
        }

        if (getView() != null) getView().ensureMarkersLoaded();
    }

    /**
     * 监控底部Tab切换
     *
     * @param map {@link MainActivity} ：key_tab_index = tabIndex  1 为首页
     */
    private void onBottomTabSelected(Map<String, Object> map) {
        int tabIndex;
        try {
            // The (int) cast unboxes the stored Object; a null map, a missing key or a non-Integer
            // value throws, which is logged, and the tab change is then ignored.
            tabIndex = (int) map.get("key_tab_index");
        } catch (Exception e) {
            LogUtils.error(tag, "onMainActivityBottomTabSelected", e);
            return;
        }
        //如果 view 为空直接退出
        if (getView() != null) {
            // Index 1 is the home tab and turns realtime updates on; for example, index 2 sets the
            // flag to false and turns them off.
            homeTabSelected = tabIndex == 1;
            if (homeTabSelected) {
                getView().setRealtimeEnabled(true);
            } else {
                getView().setRealtimeEnabled(false);
            }
        }
    }

    /**
     * 手表事件
     */
    private void onDeviceEvent(RxEvent rxEvent) {
        // Events whose payload is not a TcpDeviceEventBean are dropped without any view call.
        if (rxEvent != null && rxEvent.obj != null && rxEvent.obj instanceof TcpDeviceEventBean) {
            TcpDeviceEventBean bean = (TcpDeviceEventBean) rxEvent.obj;
            if (getView() != null) getView().onDeviceEvent(bean);
        }
    }

    /**
     * 手表上下线
     */
    private void onBabyOnOffLine(RxEvent rxEvent) {
        if (rxEvent == null) {
            return;
        }
        // A payload of any type other than BabyOnOffLineBean is ignored.
        if (rxEvent.obj != null && rxEvent.obj instanceof BabyOnOffLineBean) {
            BabyOnOffLineBean deviceState = (BabyOnOffLineBean) rxEvent.obj;
            if (getView() != null) {
                getView().onBabyOnlineChanged(deviceState);
            }
        }
    }

    /**
     * 手表状态改变
     */
    private void onDeviceState(RxEvent rxEvent) {
        // Only TcpDeviceStateBen payloads reach the view.
        if (rxEvent != null && rxEvent.obj != null && rxEvent.obj instanceof TcpDeviceStateBen) {
            TcpDeviceStateBen deviceState = (TcpDeviceStateBen) rxEvent.obj;
            if (getView() != null) getView().onDeviceStateChanged(deviceState);
        }
    }

    /**
     * 宝贝推送的位置信息，只处理请求类型为 2 的结果
     */
    private void onEmergencyLocation(EmergencyLocationBean bean) {
        if (bean == null) {
            return;
        }
        // Only request type 2 reaches the view; for example, a bean with reqType 1 is dropped
        // here.
        if (2 != bean.getReqType()) {
            return;
        }
        if (getView() != null) {
            getView().onEmergencyLocation(bean);
        }

    }

    /**
     * 数据变化 {家庭}
     */
    private void onDataChange(RxEvent rxEvent) {
        if (rxEvent != null && rxEvent.obj != null && rxEvent.obj instanceof DataChangeBean) {
            DataChangeBean dataChangeBean = (DataChangeBean) rxEvent.obj;
            // Only the "family" module triggers a refetch of family info; changes in every other
            // module are ignored.
            if ("family".equals(dataChangeBean.getModule())) {
                //如果有家庭模块变化 ，则更新家庭成员
                fetchFamilyInfo();
            }
        }
    }

    /**
     * wifi 状态
     */
    private void onWifiState(boolean show) {
        // The flag is inverted: "wifi_state_disabled" calls this with false, which makes the tip
        // visible, and enabling Wi-Fi hides it.
        if (getView() != null) getView().setWifiTipVisible(!show);
    }

    /**
     * 批量设置 宝贝定位
     */
    public void startBabyLocating(List<BabyBean> babyBeanList) {
        // Sends one urgentLocate per baby with null callbacks, so no result reaches the view;
        // unlike setBabyLocating, it schedules no repeat.
        if (babyBeanList != null && babyBeanList.size() > 0) {
            String token = CommonUtils.getToken(context);
            for (int i = 0; i < babyBeanList.size(); i++) {
                HttpUtils.urgentLocate(token, "" + babyBeanList.get(i).getId(), true, null, null);
            }
        }
    }

    /**
     * 一次定位
     */
    public void requestLocationById(long uid) {
        String token = CommonUtils.getToken(context);
        // Calls HttpUtils.beep for the uid with null callbacks, so nothing is reported back.
        HttpUtils.beep(token, "" + uid, null, null);
    }

    public void unsubscribe() {
        // Does nothing if subscribeEvents was never called.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    public void fetchBabyStates(List<BabyBean> babyList) {
        // All baby ids go out joined in one request; both kinds of reply go to onBabyStatesLoaded,
        // and transport errors pass to this presenter's onError.
        String ids = CommonUtils.joinBabyIds(babyList);
        HttpUtils.getStates(CommonUtils.getToken(context), ids,
                new ResponseCallback<ResponseBabyStateBean>(getView().getContext(), ResponseBabyStateBean.class) {
                    @Override
                    protected void onBusinessError(ResponseBabyStateBean reps) {
                        if (getView() != null) getView().onBabyStatesLoaded(reps);
                    }

                    @Override
                    protected void onSuccess(ResponseBabyStateBean resps) {
                        if (getView() != null) getView().onBabyStatesLoaded(resps);
                    }
                }, this);
    }

    public void fetchFamilyInfo() {
        String token = CommonUtils.getToken(context);
        // Unlike fetchBabyStates, transport errors go to the empty callback below, so the view
        // learns nothing when the request fails.
        HttpUtils.getFamilyInfo(token, new ResponseCallback<ResponseFamilyInfoBean>(getView().getContext(), ResponseFamilyInfoBean.class) {
                    @Override
                    protected void onBusinessError(ResponseFamilyInfoBean repsBean) {
                        if (getView() != null) getView().onFamilyInfoLoaded(repsBean);
                    }

                    @Override
                    protected void onSuccess(ResponseFamilyInfoBean repsBean) {
                        if (getView() != null) getView().onFamilyInfoLoaded(repsBean);
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onError(Throwable ex) {
                    }
                }
        );
    }


    public MemberInfoBean getMemberInfo(FamilyBean familyBean) {
        if (familyBean == null) {
            return null;
        }
        // Looks up the member whose id is stored for the current user; returns null when there is
        // no family.
        return familyBean.getMemberById(CommonUtils.getMemberId(context));
    }

    @Override
    public void onError(Throwable ex) {
        // Transport errors from fetchBabyStates arrive here and are passed to the view.
        if (getView() != null) getView().handleError(ex);
    }

    public boolean isWifiEnabled(Context context) {
        WifiManager wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifimanager.isWifiEnabled();
    }

    /**
     * 设置 宝贝定位  对所有手表操作
     *
     * @param babyList  宝贝列表  要定位的宝贝
     * @param isLocated 要操作的 是否定位 true 定位 false取消定位
     */
    public void setBabyLocating(List<BabyBean> babyList, boolean isLocated) {
        // Clearing pending message 66 first keeps at most one repeat queued; with isLocated false,
        // this clearing is the only effect and no request is sent.
        handler.removeMessages(66);
        if (!isLocated) return;
        if (babyList != null && babyList.size() > 0) {
            String token = CommonUtils.getToken(context);
            for (int i = 0; i < babyList.size(); i++) {
                HttpUtils.urgentLocate(token, "" + babyList.get(i).getId(), isLocated, null, null);
            }
            if (isLocated) {
                //定位时，添加message延时处理
                ArrayList<BabyBean> cachedBabies = new ArrayList<>();
                // Copies into an ArrayList because the Bundle needs a Serializable value and the
                // caller may pass any List.
                cachedBabies.addAll(babyList);

                Bundle data = new Bundle();
                data.putSerializable("key_baby_list", cachedBabies);

                Message msg = handler.obtainMessage();
                msg.what = 66;
                msg.setData(data);
                // 1000 * 30 = 30000 ms; when the message fires, handleUrgentLocation calls this
                // method again, and that call re-posts it.
                handler.sendMessageDelayed(msg, 1000 * 30);
            }
        }
    }

    public void subscribeEvents() {
        subscription = RxBus.getInstance().observeMainEvents().subscribe(new Action1<RxEvent>() {
            @Override
            public void call(RxEvent event) {
                LogUtils.verbose(tag, "call：" + event);
                // The event tag string selects the handler; tags not listed here are ignored.
                switch (event.tag) {
                    case "on_off_line":
                        onBabyOnOffLine(event);
                        break;
                    case "tcp_type_location_8":      //宝贝定位结果
                        Object object = event.obj;
                        // Only EmergencyLocationBean payloads are passed on; onEmergencyLocation
                        // then filters further by request type.
                        if (object instanceof EmergencyLocationBean) {
                            onEmergencyLocation((EmergencyLocationBean) object);
                        }
                        break;
                    case "tcp_type_device_event_notify_14":       //手表事件
                        onDeviceEvent(event);
                        break;
                    case "tcp_type_device_state_notify_15":       //手表状态
                        onDeviceState(event);
                        break;
                    case "tcp_type_datachange_4":       //数据（家庭）变化
                        onDataChange(event);
                        break;
                    case "http_login":      //登录
                    case "http_member_join_family":   //成员加入
                    case "http_family_bind_baby":      //宝贝绑定
                    case "http_family_unbind_baby":     //宝贝解绑
                    case "family_baby_data_change":      //宝贝资料变化
                    case "family_member_data_change":     //成员资料变化
                    case "tag_gallery_photo_selected_send":   //相册选择
                        // Every tag in this group leads to the same full family refetch.
                        fetchFamilyInfo();
                        break;
                    case "wifi_state_enabled":        //Wi-Fi 打开
                        onWifiState(true);
                        break;
                    case "wifi_state_disabled":       //wifi 关闭
                        onWifiState(false);
                        break;
                    case "tag_ui_activity_main_bottom_tab_selected":
                        onBottomTabSelected((Map<String, Object>) event.obj);
                        break;
                }
            }
        });
    }
}
