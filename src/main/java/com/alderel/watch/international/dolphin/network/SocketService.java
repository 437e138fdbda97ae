/*
 * Keeps one TLS socket open to the server for the signed-in account, logs in over it, and turns
 * each incoming packet into cache writes, RxBus or event posts, notifications and dialogs.
 * onStartCommand calls startSocket, which runs connectTask on a single-thread executor;
 * connectTask builds the client in connectTls, and the listener sends the login packet once
 * connected. A type 1 reply with status 0 sets loginState to 2 and starts the heartbeats: a 30 s
 * countdown while the screen is on, plus a repeating alarm. Network changes, socket closes, stale
 * receive times, sends while logged out and foreground events all go through restartConnection,
 * startConnect and requestMemberInfo to startHeartbeatTimer. That one-second poll calls
 * sendConnectRequest until the login succeeds. The static loginState and the socketClient field
 * are shared by all of these paths.
 */
package com.alderel.watch.international.dolphin.network;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.valmedex.client.tcp.Packet;
import com.valmedex.client.tcp.SocketClient;
import com.valmedex.client.tcp.SocketConfig;
import com.valmedex.client.tcp.SocketListener;
import com.valmedex.client.util.TrustManagerWrapper;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.alderel.watch.international.dolphin.AbsSuperApplication;
import com.alderel.watch.international.dolphin.cache.ChatStore;
import com.alderel.watch.international.dolphin.db.bean.BabyElectronicQuestBean;
import com.alderel.watch.international.dolphin.db.bean.FriendRequestBean;
import com.alderel.watch.international.dolphin.db.bean.TcpDeviceEventBean;
import com.alderel.watch.international.dolphin.db.bean.TcpDeviceStateBen;
import com.alderel.watch.international.dolphin.event.EventBabyId;
import com.alderel.watch.international.dolphin.event.EventBabyOnOffLine;
import com.alderel.watch.international.dolphin.event.EventChatInfo;
import com.alderel.watch.international.dolphin.event.EventCode;
import com.alderel.watch.international.dolphin.event.EventDisconnected;
import com.alderel.watch.international.dolphin.event.EventFriendRequest;
import com.alderel.watch.international.dolphin.event.EventRefresh;
import com.alderel.watch.international.dolphin.event.EventSuperCall;
import com.alderel.watch.international.dolphin.event.EventVideoCallState;
import com.alderel.watch.international.dolphin.event2.RxBus;
import com.alderel.watch.international.dolphin.event2.RxEvent;
import com.alderel.watch.international.dolphin.util.AppSettings;
import com.alderel.watch.international.dolphin.util.CallManager;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.DateUtils;
import com.alderel.watch.international.dolphin.util.EmergencySoundPlayer;
import com.alderel.watch.international.dolphin.util.FileUtils;
import com.alderel.watch.international.dolphin.util.JsonUtil;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.util.NotificationHelper;
import com.alderel.watch.international.dolphin.util.PreferenceHelper;
import com.alderel.watch.international.dolphin.util.StatusBarHelper;
import com.alderel.watch.international.dolphin.cache2.CacheManager;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.BabyStateBean;
import com.alderel.watch.international.dolphin.module.bean.LocBean;
import com.alderel.watch.international.dolphin.module.bean.MemberInfoBean;
import com.alderel.watch.international.dolphin.module.bean.WatchUpdateBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyInfoBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseGetMemberInfoBean;
import com.alderel.watch.international.dolphin.module.bean.tcp.BabyOnOffLineBean;
import com.alderel.watch.international.dolphin.module.bean.tcp.ChatAckBean;
import com.alderel.watch.international.dolphin.module.bean.tcp.ChatInfoBean;
import com.alderel.watch.international.dolphin.module.bean.tcp.ChatMsgTipBean;
import com.alderel.watch.international.dolphin.module.bean.tcp.DataChangeBean;
import com.alderel.watch.international.dolphin.module.bean.tcp.EmergencyLocationBean;
import com.alderel.watch.international.dolphin.module.bean.tcp.ReceiveInviteBabay;
import com.alderel.watch.international.dolphin.module.bean.tcp.ReceiveVideoCallOtherInviteMe;
import com.alderel.watch.international.dolphin.module.bean.tcp.ReceiveVideoCallOtherState;
import com.alderel.watch.international.dolphin.module.bean.tcp.SuperCallBean;
import com.alderel.watch.international.dolphin.module.bean.tcp.WifiOpCnfBean;
import com.alderel.watch.international.dolphin.module.bean.tcp.WifiScanCnfBean;
import com.alderel.watch.international.dolphin.ui.activity.MainActivity;
import com.alderel.watch.international.dolphin.ui.dialog.DialogActivity;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

import vn.masscom.gpskidwatch.R;

/**
 * Code runs on several threads: the main thread (screenReceiver, messageHandler, the countdown),
 * the executor thread for connectTask, whatever thread the socket client uses for listener
 * callbacks, the RxBus io thread, the java.util.Timer thread and the workerHandler thread. All of
 * them read and write the same fields.
 */
public class SocketService extends Service {

    /**
     * These are the what codes for messageHandler. checkHeartbeat posts MSG_RECONNECT_FLAG to run
     * restartConnection. handleLogin and checkHeartbeat post MSG_HEARTBEAT_FLAG with a delay to
     * run sendHeartbeat.
     */
    private static final int MSG_RECONNECT_FLAG = 100;
    private static final int MSG_HEARTBEAT_FLAG = 200;

    private static final String TAG = "SocketService";
    /**
     * onConnected sets it to 1 and handleLogin sets it to 2 on status 0. It goes back to 0 on
     * close, on a connectivity change, on an error before login, and when checkHeartbeat finds the
     * connection stale. sendPacket and the pull_to_foreground event treat any value other than 2
     * as a reason to restart.
     */
    private static int loginState; //登录状态：0：未登录，1：正在登录，2：登录成功
    /**
     * This holds the time of the last call that isThrottled let through. Because it is static, the
     * 500 ms window spans every instance of the service.
     */
    private static long lastCallTime;

    /**
     * start sets this to true before it asks for the service, and sets it back to false if
     * startService throws. onDestroy also resets it. While it is true, further start calls return
     * at once.
     */
    public static boolean isRunning;

    /**
     * LocalBinder declares no members, so a bound client receives only a plain IBinder with
     * nothing to call on it.
     */
    private LocalBinder binder = new LocalBinder();

    private HandlerThread handlerThread;
    /**
     * This handler runs on handlerThread's looper. handleFriendRequest uses it to send its delete
     * packet 500 ms late through PacketTask.
     */
    private Handler workerHandler;
    private Handler mainHandler;

    /**
     * connectTls assigns it, and stopSocket sets it back to null. Most paths check it for null or
     * isDestroyed first, so nothing reconnects before startSocket has run or after a teardown.
     */
    private SocketClient socketClient;
    /**
     * The thread factories come from Guava and give pool threads readable names. With AbortPolicy,
     * an execute call on a full queue throws RejectedExecutionException instead of blocking.
     */
    ThreadFactory reconnectThreadFactory = new ThreadFactoryBuilder()
            .setNameFormat("tnt-socketReconnect-pool-%d").build();
    ThreadFactory socketThreadFactory = new ThreadFactoryBuilder()
            .setNameFormat("tnt-socket-pool-%d").build();
    ThreadPoolExecutor.AbortPolicy abortPolicy = new ThreadPoolExecutor.AbortPolicy();

    /**
     * startSocket creates both executors with one thread each. The send executor queues up to 1024
     * tasks and the reconnect executor queues one, and stopSocket and onDestroy shut both down
     * with shutdownNow.
     */
    private ExecutorService sendExecutor;
    private ExecutorService reconnectExecutor;

    /**
     * This is the RxBus subscription opened in onCreate. onDestroy releases it so the event
     * handlers stop calling into a destroyed service.
     */
    private Subscription eventSubscription;

    /**
     * Despite the name, this timer runs the one-second login-retry poll from startHeartbeatTimer,
     * not the heartbeat sends. cancelHeartbeatTimer cancels it and sets it to null.
     */
    private Timer heartbeatTimer;
    private TimerTask checkTask;
    /**
     * heartbeatCountDown reads this on each tick, so ticks that arrive after the screen turns off
     * send nothing.
     */
    private boolean screenOn; //屏幕是否点亮
    private static int reconnectDelay;
    /**
     * The poll in startHeartbeatTimer waits until at least 10000 ms have passed since this value.
     * With one-second ticks, it reconnects at most about once every 10 s.
     */
    private long lastConnectAttemptTime; //上次发起连接请求的时间

    /**
     * onCreate registers this receiver for screen on, screen off and connectivity changes, and
     * onDestroy unregisters it. onReceive runs on the main thread.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                // 亮屏时，发送心跳包
                case Intent.ACTION_SCREEN_ON:
                      // CountDownTimer.start restarts the countdown from the full hour each time,
                      // so every screen-on gives another hour of 30 s ticks.
                      screenOn = true;
                      heartbeatCountDown.start();
                    break;

                // 屏幕锁屏时，停止计时器
                case Intent.ACTION_SCREEN_OFF:
                    screenOn = false;
                    // Cancelling stops the ticks completely. screenOn = false also blocks any tick
                    // that is already queued.
                    heartbeatCountDown.cancel();
                    break;
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    LogUtils.info(TAG, "CONNECTIVITY_ACTION");
                    // Without a live client there is nothing to reset, and restartConnection would
                    // return early anyway.
                    if (socketClient == null || socketClient.isDestroyed()) return;
                    //连接状态发生变化，并且切换到新的连接状态，则可能需要重新连接socket。
                    socketClient.setLoggedIn(false);
                    loginState = 0;
                    CommonUtils.postEventIfNotNull(new EventCode(2));
                    // 如果网络可以使用
                    boolean  disable;
                    // The flag is true only when an active network exists and reports available.
                    // With no network, nothing restarts here, and the next connectivity broadcast
                    // tries again.
                    ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
                    if (activeNetwork != null) {
                        disable = activeNetwork.isAvailable();
                    } else {
                        disable = false;
                    }
                    if (disable) {
                        // A wake lock is taken first so the device stays awake through the
                        // member-info request and the poll that restartConnection starts.
                        reconnectDelay = WakeLockHelper.acquireWakeLock(context, 30);
                         restartConnection();
                    }
                    break;
            }
        }
    };

    /**
     * The countdown lasts 3600 s and ticks every 30 s, which gives about 120 heartbeat attempts
     * per hour while the screen stays on. onFinish does nothing, so after an hour the heartbeats
     * stop until the next screen-on. The alarm from startAlarmHeartbeat is a separate path.
     */
    private CountDownTimer heartbeatCountDown= new CountDownTimer(3600*1000, 30*1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if(screenOn) {
                sendHeartbeat();
            }
        }

        @Override
        public void onFinish() {

        }
    };


    /**
     * sendExecutor runs this task. It builds a new TLS client and attaches the listener before any
     * connect. If the network is down, it starts the member-info and poll path instead of
     * connecting. Any exception, such as a keystore load failure, is printed and swallowed, and
     * nothing is retried from here.
     */
    private Runnable connectTask = new Runnable() {
        @Override
        public void run() {
            try {
                connectTls().setListener(new SocketListener() {
                    @Override
                    public void onConnected() {
                        // The login goes out as soon as the socket opens. loginState stays at 1
                        // until onReceived gets a type 1 reply.
                        loginState = 1;
                        sendLogin();
                        CommonUtils.postEventIfNotNull(new EventCode(1));
                    }

                    @Override
                    public void onPacket(int type, String json, byte[] binData) {
                        // Every packet, whatever its type, goes to onReceived on the thread that
                        // calls the listener.
                        onReceived(type, json, binData);
                    }

                    @Override
                    public void onClosed() {
                        // After a close, the state is reset and a restart is attempted.
                        // restartConnection returns early for a destroyed client, so a close after
                        // stopSocket or onDestroy does not reconnect.
                        LogUtils.error("SocketService", "onKicked");
                        loginState = 0;
                        reconnectDelay = WakeLockHelper.acquireWakeLock(SocketService.this, 30);
                        restartConnection();
                        CommonUtils.postEventIfNotNull(new EventCode(2));
                    }

                    @Override
                    public void onTimeout(int type, String id, String jsonStr) {
                        LogUtils.info(TAG, "onSendOverTime:" + type);
                        LogUtils.debug(TAG, String.format("type = %s, id = %s, json = %s", type, id, jsonStr), null);
                        // Only chat packets (type 5) act on a timeout. dispatchSendOverTime
                        // ignores every other type.
                        SocketService.this.dispatchSendOverTime(type, id, jsonStr);
                    }

                    @Override
                    public void onError(String message) {
                        // An error after a successful login leaves loginState at 2. Only errors
                        // during connect or login mark the state as disconnected.
                        if (loginState != 2) {
                            loginState = 0;
                            CommonUtils.postEventIfNotNull(new EventCode(2));
                        }
                    }
                });
                // If the network is down, the socket stays unconnected and startConnect hands over
                // to the one-second poll. The poll calls reconnect once the network returns.
                if (NetworkUtils.isConnectedState(SocketService.this)) {
                    socketClient.connect();
                } else {
                    startConnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RECONNECT_FLAG:
                    restartConnection();
                    break;
                case MSG_HEARTBEAT_FLAG://发送心跳包，检查连接存活
                    sendHeartbeat();
                    break;
            }
        }
    };

    /**
     * Member records are checked before baby records, so when an id exists in both, the member's
     * name wins. The result is an empty string when neither store knows the id.
     */
    private String getNameById(long id) {
        MemberInfoBean memberInfo = AppSettings.getInstance(getApplicationContext()).getMemberInfo(id);
        if (memberInfo != null) {
            return memberInfo.name;
        } else {
            BabyBean baby = AppSettings.getInstance(getApplicationContext()).getBaby(id);
            if (baby != null) {
                return baby.name;
            }
        }
        return "";
    }

    /**
     * The trust store is a BKS keystore read from a raw resource and wrapped in
     * TrustManagerWrapper, which is the only trust manager passed to the TLS context. Both
     * branches read the same system properties for host and port and differ only in the default
     * host. That means a set property overrides the server switch. The port defaults to 9106. The
     * client is also stored in socketClient, which the rest of the service uses.
     */
    private SocketClient connectTls() throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        LogUtils.debug(TAG, "连接TLS网络", null);

        SSLContext instance = SSLContext.getInstance("TLS");

        KeyStore instance1 = KeyStore.getInstance("BKS");
        instance1.load(getResources().openRawResource(R.raw.client), "123456".toCharArray());
        instance.init(null, new TrustManager[]{new TrustManagerWrapper(instance1)}, null);
        SSLSocketFactory socketFactory = instance.getSocketFactory();

        AppSettings appSettings = AppSettings.getInstance(this);
        boolean chinaServerSwitchOn = appSettings.isChinaServerSwitchOn();
        if (chinaServerSwitchOn) {
            socketClient = SocketClient.getInstance(SocketConfig.create(System.getProperty("gpskidwatch.server.socket.host", "overseas-gateway.example"), Integer.getInteger("gpskidwatch.server.socket.port", 9106), socketFactory));
        } else {
            socketClient = SocketClient.getInstance(SocketConfig.create(System.getProperty("gpskidwatch.server.socket.host", "primary-gateway.example"), Integer.getInteger("gpskidwatch.server.socket.port", 9106), socketFactory));
        }

        return socketClient;
    }


    /**
     * The id argument is not consulted; the chat id comes from the parsed JSON. A chat that is
     * missing locally or already marked sent is left alone. Otherwise it is marked as failed,
     * saved, read back from the store and posted, so subscribers get the stored copy.
     */
    private void handleChatOverTime(String id, String jsonStr) {
        ChatInfoBean chatInfoBean = JsonUtil.parseObject(jsonStr, ChatInfoBean.class);
        if (chatInfoBean == null) {
            return;
        }
        ChatStore chatStore = ChatStore.getInstance(this);
        ChatInfoBean storedChat = chatStore.getChatInfoById(chatInfoBean.id);
        if (storedChat == null || storedChat.state_sended == ChatInfoBean.STATE_SENDED_OK_0) {
            return;
        }
        storedChat.state_sended = ChatInfoBean.STATE_SENDED_ERROR_2;
        chatStore.updateChatInfo(storedChat);
        ChatInfoBean chatInfoById = chatStore.getChatInfoById(storedChat.id);
        RxBus.getInstance().postWithData("tcp_type_chat_over_time", chatInfoById);
    }

    /**
     * Only type 5 is handled, and every other timed-out packet type is dropped. To handle another
     * type, add a case here.
     */
    private void dispatchSendOverTime(int type, String id, String jsonStr) {
        switch (type) {
            case 5:// 发送聊天
                handleChatOverTime(id, jsonStr);
                break;
        }
    }

    /**
     * 是否频繁调调用了
     */
    private static boolean isThrottled() {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastCallTime < 500) {
            return true;
        }
        lastCallTime = System.currentTimeMillis();
        return false;
    }

    /**
     * 发送登录请求
     */
    private void sendLogin() {
        // The login carries the stored token and the device's ANDROID_ID. PacketFactory here is
        // not imported, so it resolves to the class in this package, not the dolphin.packet
        // factory used for chat acks and video packets.
        String appKey = CommonUtils.getToken(this);
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        socketClient.send(PacketFactory.createLoginPacket(appKey, deviceId));
        LogUtils.info(TAG, "login: 发送登录请求");
    }

    /**
     * The binary payload is ignored. The watch update bean goes straight to RxBus subscribers
     * without being cached.
     */
    private void handleWatchUpdate(String jsonStr, byte[] binData) {
        LogUtils.info(TAG,"devtcp"+jsonStr);
        WatchUpdateBean bean = com.alibaba.fastjson.JSON.parseObject(jsonStr, WatchUpdateBean.class);
        RxBus.getInstance().postWithData("tcp_type_watch_up", bean);
    }

    /**
     * 收到tcp数据
     */
    private void onReceived(int type, String jsonStr, byte[] binData) {
        logMessage(String.format("onReceived: type:%s,json:%s", type, jsonStr));
        PreferenceHelper.getInstance(SocketService.this).putLong("onReceivedTime", System.currentTimeMillis());
        switch (type) {
            case 1:
                logMessage("收到登录包" + jsonStr);
                handleLogin(jsonStr, binData);
                break;
            case 2:
                logMessage("收到上下线通知包" + jsonStr);
                handleBabyOnOffline(jsonStr, binData);
                break;
            case 3:
                logMessage("收到心跳包" + jsonStr);
                break;
            case 4:
                logMessage("收到数据变动通知指令" + jsonStr);
                handleDataChange(jsonStr, binData);
                break;
            case 5:
                logMessage("收到聊天包 jsonStr =" + jsonStr);
                handleChat(jsonStr, binData);
                break;
            case 6:
                logMessage("收到聊天确认包 jsonStr =" + jsonStr);
                handleChatAck(jsonStr, binData);
                break;
            case 7:
                logMessage("收到超能听通知 jsonStr =" + jsonStr);
                handleSuperCall(jsonStr, binData);
                break;
            case 8:
                logMessage("收到紧急定位 jsonStr =" + jsonStr);
                handleEmergencyLocation(jsonStr, binData);
                break;
            case 9:
                logMessage("收到邀请对方进行视频会议 jsonStr =" + jsonStr);
                handleVideoInvite(jsonStr, binData);
                break;
            case 10:
                logMessage("收到被对方邀请进行视频会议 jsonStr =" + jsonStr);
                handleVideoCallOther(jsonStr, binData);
                break;
            case 12:
                logMessage("收到对方退出视频会议通知 jsonStr =" + jsonStr);
                handleVideoCallState(jsonStr, binData);
                break;
            case 13:
                logMessage("交友请求 jsonStr =" + jsonStr);
                handleFriendRequest(jsonStr, binData);
                break;
            case 14:
                logMessage("baby电源状态 jsonStr =" + jsonStr);
                LogUtils.info(TAG, "qa=PowerRequest=电源状态: " + jsonStr);
                handleDeviceEvent(jsonStr, binData);
                break;
            case 15:
                logMessage("baby电源电量 jsonStr =" + jsonStr);
                handleBatteryPower(jsonStr, binData);
                break;
            case 16:
                logMessage("电子围栏 jsonStr =" + jsonStr);
                handleElectronicFence(jsonStr, binData);
                break;
            case 17:
                handleWatchUpdate(jsonStr,binData);
                break;
            case 18:
                logMessage("WIFI CallBack jsonStr =" + jsonStr);
                handleWifiCallback(jsonStr);
                break;
            case 19:
                handlePushStatus(jsonStr);
                break;
            case 0:
                handleErrorResponse(jsonStr, binData);
                break;
            default:
                logMessage("收到未知包 type = " + type);
                break;
        }

    }

    /**
     * The phone vibrates as soon as the packet arrives, and the remaining steps wait for the baby
     * lookup. If the lookup gives no baby, the id is shown in place of a name. A found baby is
     * written back into AppSettings. Both branches wake the screen, play sound 1 and show
     * DialogActivity; only the background branch also posts a notification carrying the fence
     * longitude and latitude.
     */
    private void handleElectronicFence(String jsonStr, byte[] binData) {
        final BabyElectronicQuestBean bean = com.alibaba.fastjson.JSON.parseObject(jsonStr, BabyElectronicQuestBean.class);
        if (bean == null) {
            return;
        }
        // 震动提醒
        NotificationHelper.vibrateAlert(getApplicationContext());
        ResourceObservables.loadBabyInfo(getApplicationContext(), bean.getBabyId()).subscribe(new Action1<BabyBean>() {
            @Override
            public void call(BabyBean baby) {
                Context context = getApplicationContext();
                String babyName;
                if (baby == null) {
                    babyName = "" + bean.getBabyId();
                } else {
                    babyName = baby.name;
                    AppSettings.getInstance(context).updateBaby(baby);
                }
                if (StatusBarHelper.isAppForeground(context)) {
                    LogUtils.warn(TAG, "应用在前台，弹出对话框", null);
                    CommonUtils.wakeScreen(getApplicationContext());
                    EmergencySoundPlayer.getInstance(getApplicationContext()).playSound(1);
                    Intent intent = MainActivity.newLocationIntent(getApplicationContext());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    DialogActivity.show(context, getString(R.string.leaveFenceForm, babyName), "", intent);
                } else {
                    //应用在后台 需要通知系统和弹出对话框
                    LogUtils.warn(TAG, "应用在后台，通知系统通知栏，通知系统通知栏 + 弹出对话框", null);
                    Intent intent = MainActivity.newLocationIntent(getApplicationContext());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The notification id is the current time cut to int, which keeps only the low
                    // 32 bits and can be negative. Alerts made in different milliseconds therefore
                    // get different ids.
                    NotificationHelper.showLocationNotification(context, (int) System.currentTimeMillis(), "",
                            getString(R.string.leaveFenceForm, babyName), bean.getLon(), bean.getLat(), intent);
                    CommonUtils.wakeScreen(getApplicationContext());
                    EmergencySoundPlayer.getInstance(getApplicationContext()).playSound(1);
                    AbsSuperApplication.findActivity(DialogActivity.class);
                    DialogActivity.show(context, getString(R.string.leaveFenceForm, babyName), "", intent);
                }
            }
        });
    }

    /**
     * Only the power field changes on the cached state. When no state is cached yet, a new one
     * holding just the baby id is created, so online status and location in an existing state
     * survive. The raw device state bean is posted afterwards.
     */
    private void handleBatteryPower(String jsonStr, byte[] binData) {
        LogUtils.info(TAG,"dev接收手表电量tcp: "+jsonStr);
        TcpDeviceStateBen ben = com.alibaba.fastjson.JSON.parseObject(jsonStr, TcpDeviceStateBen.class);
        BabyStateBean babyState = CacheManager.getInstance(this).getBabyState(ben.getBabyId());
        if (babyState == null) {
            babyState = new BabyStateBean();
            babyState.setBabyId(ben.getBabyId());
        }
        babyState.setPower(ben.getPower());
        CacheManager.getInstance(this).saveBabyState(babyState);
        RxBus.getInstance().postWithData("tcp_type_device_state_notify_15", ben);
    }

    /**
     * For module "charge", the event string becomes the charge state. For module "settings", only
     * the event "timezone" does anything: its detail must be JSON with a "value" int, which
     * becomes the baby's timezone before the baby is saved. Any other module or event only posts
     * the bean, and the bean is posted in every case.
     */
    private void handleDeviceEvent(String jsonStr, byte[] binData) {
        TcpDeviceEventBean bean = com.alibaba.fastjson.JSON.parseObject(jsonStr, TcpDeviceEventBean.class);
        String eventDeviceType = bean.getModule();
        //电源事件
        if ("charge".equals(eventDeviceType)) {
            BabyStateBean babyState = CacheManager.getInstance(this).getBabyState(bean.babyId);
            if (babyState == null) {
                babyState = new BabyStateBean();
                babyState.setBabyId(bean.getBabyId());
            }
            babyState.setChargeState(bean.getEvent());
            CacheManager.getInstance(this).saveBabyState(babyState);
            //设备配置
        } else if ("settings".equals(eventDeviceType)) {
            BabyBean baby = CacheManager.getInstance(this).getBaby(bean.babyId);
            // A missing baby is created with only its id. It is saved only if a timezone value
            // arrives, so other settings events never create cache entries.
            if (baby == null) {
                baby = new BabyBean();
                baby.setId(bean.getBabyId());
            }
            //时区修改
            if ("timezone".equals(bean.getEvent())) {
                String detail = bean.getDetail();
                try {
                    JSONObject jo = new JSONObject(detail);
                    if (jo.has("value")) {
                        int rawOffset = jo.getInt("value");
                        baby.setTimezone(rawOffset);
                        CacheManager.getInstance(this).saveBaby(baby);
                        LogUtils.info(TAG, bean.babyId + " 时区修改为：" + rawOffset);
                    }
                } catch (JSONException e) {
                    LogUtils.error(TAG, "解析时区数据失败", e);
                }
            }
        }
        RxBus.getInstance().postWithData("tcp_type_device_event_notify_14", bean);
    }

    /**
     * The stamp is replaced with the local receive time. That stamp also names any saved media
     * file, so voice goes to cache/voice/<stamp>.aac and pictures go to cache/img/<stamp>.gif. The
     * message is marked as delivered because it came from the server.
     */
    private void handleChat(String jsonStr, byte[] binData) {
        //解析数据
        ChatInfoBean chatInfoBean = com.alibaba.fastjson.JSON.parseObject(jsonStr, ChatInfoBean.class);
        if (chatInfoBean == null) {
            return;
        }
        chatInfoBean.setStamp(System.currentTimeMillis());
        chatInfoBean.state_sended = ChatInfoBean.STATE_SENDED_OK_0;
        if (chatInfoBean.getContentType() == ChatInfoBean.CHAT_CONTENT_TYPE_VOICE_1) {
            String filePath = getApplicationContext().getCacheDir().getAbsolutePath() + "/voice";
            String fileName = chatInfoBean.stamp + ".aac";
            String path = FileUtils.writeFileBytes(filePath, fileName, binData);
            chatInfoBean.content.record_path = path;
        } else if (chatInfoBean.getContentType() == ChatInfoBean.CHAT_CONTENT_TYPE_PICTURE_3) {
            String filePath = getApplicationContext().getCacheDir().getAbsolutePath() + "/img";
            String fileName = chatInfoBean.stamp + ".gif";
            String path = FileUtils.writeFileBytes(filePath, fileName, binData);
            chatInfoBean.setImageLocUrl(path);
        }
        // For emoji, the first character of the content id picks the folder under files/btn_face,
        // and the first listed file whose path contains the id is used. For example, id "k7" looks
        // in btn_face/face_k. If no file matches, the image path stays unset.
        if (chatInfoBean.getContentType() == ChatInfoBean.CHAT_CONTENT_TYPE_EMOJI_4) {
            String cartoonId = chatInfoBean.getContent().getId();
            char firstCh = cartoonId.charAt(0);
            File folder = new File(getFilesDir() + "/btn_face/face_" + firstCh);
            if (folder.exists() && folder.isDirectory()) {
                File[] files = folder.listFiles();
                for (File file : files) {
                    String absolutePath = file.getAbsolutePath();
                    if (absolutePath.contains(cartoonId)) {
                        chatInfoBean.setImageLocUrl(absolutePath);
                        break;
                    }
                }
            }
        }
        //存储聊天信息,返回true话保存成功
        boolean isSaved = saveChatInfo(chatInfoBean);
        LogUtils.info(TAG, "qa=ad=update=onReceivedChat");
        //更新聊天信息未读数量
        updateChatUnread(chatInfoBean);

        //震动提醒
        NotificationHelper.vibrateAlert(getApplicationContext());

        // 聊天信息显示有两种情况：
        // 在应用已经打开的情况下，应该刷新聊天界面、更新聊天信息列表显示最新的聊天记录
        // 在应用没有打开的情况下显示通知
        if (isSaved && StatusBarHelper.isAppForeground(this.getApplicationContext())) {
                LogUtils.info(TAG, "应用已开启 更新聊天信息到聊天列表");
                CommonUtils.postEventIfNotNull(new EventRefresh());
            //说明接收到了新消息
            final Map<String, Object> map = new HashMap<>(2);
            map.put("key_chat_info", chatInfoBean);
            map.put("key_chat_bin", binData);
            RxBus.getInstance().postWithData("tcp_type_chat_5", map);
        } else if (isSaved) {
            LogUtils.info(TAG, "应用未开启 更新聊天信息到通知栏");
            String msgTypeStr = getChatTypeLabel(chatInfoBean.chat_type);
            String msgTip = getReceivedMsgTip(chatInfoBean);
            String contentTitle;
            // A sender id of 0 gets the generic tips title. Any other sender gets the label for
            // its chat type from getChatTypeLabel.
            if (chatInfoBean.from_uid == 0) {
                contentTitle = getString(R.string.tips);
            } else {
                contentTitle = msgTypeStr;
            }
            LogUtils.info(TAG, "qa=onReceivedChat=from_uid=" + chatInfoBean.from_uid);
            NotificationHelper.showTrackNotification(getApplicationContext(), chatInfoBean.chat_type, chatInfoBean.from_uid, chatInfoBean.to_uid, contentTitle, msgTip, MainActivity.class);
            CommonUtils.postEventIfNotNull(new EventRefresh());
            CommonUtils.postEventIfNotNull(new EventChatInfo(chatInfoBean));
            final Map<String, Object> map = new HashMap<>(2);
            map.put("key_chat_info", chatInfoBean);
            map.put("key_chat_bin", binData);
            RxBus.getInstance().postWithData("tcp_type_chat_5", map);
        }
        // The acknowledgement goes out for every parsed message, duplicates included. It is sent
        // directly on the client without the login check that sendPacket makes.
        Packet ackPacket = com.alderel.watch.international.dolphin.packet.PacketFactory.newIdPacket(chatInfoBean.id);
        socketClient.send(ackPacket);
    }

    /**
     * An ack for an id that is not stored is ignored. A known chat is marked as sent, saved, read
     * back and posted so the chat screen can update it.
     */
    private void handleChatAck(String jsonStr, byte[] binData) {
        ChatAckBean chatAckBean = com.alderel.watch.international.dolphin.util.JsonUtil.parseObject(jsonStr, ChatAckBean.class);
        if (chatAckBean == null) {
            return;
        }
        ChatStore chatStore = ChatStore.getInstance(this);
        ChatInfoBean storedChat = chatStore.getChatInfoById(chatAckBean.id);
        if (storedChat != null) {
            storedChat.state_sended = ChatInfoBean.STATE_SENDED_OK_0;
            chatStore.updateChatInfo(storedChat);
            ChatInfoBean chatInfoById = chatStore.getChatInfoById(storedChat.id);
            RxBus.getInstance().postWithData("tcp_type_chat_sended", chatInfoById);
        }
    }

    /**
     * The parsed bean is always posted first. The raw JSON is then parsed again to read "module",
     * and a packet without that key stops there. Only "family" and "friend" get extra handling;
     * any other module gets just the initial post.
     */
    private void handleDataChange(String json, byte[] binData) {
        DataChangeBean dataChangeBean = com.alibaba.fastjson.JSON.parseObject(json, DataChangeBean.class);
        RxBus.getInstance().postWithData("tcp_type_datachange_4", dataChangeBean);
        com.alibaba.fastjson.JSONObject jo = com.alibaba.fastjson.JSON.parseObject(json);
        if (!jo.containsKey("module")) return;
        String module = jo.getString("module");
        if (module == null) {
            LogUtils.error(TAG, "解析数据变动通知失败", null);
        } else {
            LogUtils.debug(TAG, "解析数据变动通知 成功", null);
            switch (module) {
                case "family"://家庭信息更新
                    HttpUtils.getFamilyInfo(CommonUtils.getToken(getApplicationContext()),
                            new HttpUtils.ResponseCallback<ResponseFamilyInfoBean>(SocketService.this, ResponseFamilyInfoBean.class) {
                                @Override
                                protected void onSuccess(ResponseFamilyInfoBean response) {
                                    // If the response has no data or no familyInfo, the chat table
                                    // is cleared before the family is saved. The family data is
                                    // saved even when it is null. EventDisconnected is posted
                                    // whenever the request succeeds, even with a null response.
                                    if (response != null) {//家庭信息
                                        if (response.data == null
                                                || response.data != null && response.data.familyInfo == null) {
                                            // 没有家庭信息时清空聊天数据
                                            ChatStore.getInstance(getApplicationContext()).clearChatTable();
                                        }
                                        AppSettings.getInstance(getApplicationContext()).saveFamily(response.data);
                                    }
                                    CommonUtils.postEventIfNotNull(new EventDisconnected());
                                }
                            }, null);
                    break;
                case "friend"://交友
                    // A "friend" change without params or without params.babyId stops the method,
                    // because return leaves handleDataChange itself. With a babyId, EventBabyId
                    // carries it to listeners.
                    if (jo.containsKey("params")) {
                        com.alibaba.fastjson.JSONObject param = jo.getJSONObject("params");
                        if (!param.containsKey("babyId")) return;
                        long babyId = param.getLong("babyId");
                        CommonUtils.postEvent(new EventBabyId(babyId));
                    }
                    break;
            }
        }
    }

    /**
     * reqType 1 is an SOS alert and reqType 2 is a location update; other reqType values are
     * ignored. For SOS, sound and vibration happen on every path. The location is stored only when
     * the baby lookup returns a baby, and the dialog is shown both in the foreground and in the
     * background.
     */
    private void handleEmergencyLocation(String json, byte[] binData) {
        final EmergencyLocationBean bean = com.alibaba.fastjson.JSON.parseObject(json, EmergencyLocationBean.class);
        //解析数据
        if (bean == null) {
            LogUtils.error(TAG, "解析jsonStr出来的对象为空，多半是解析失败或是json结构改变");
            return;
        }
        if (bean.reqType == 1) {
            ResourceObservables.loadBabyInfo(getApplicationContext(), bean.babyId).subscribe(new Action1<BabyBean>() {
                @Override
                public void call(BabyBean baby) {
                    Context context = getApplicationContext();
                    String babyName;
                    if (baby == null) {
                        babyName = bean.babyId + "";
                    } else {
                        babyName = baby.name;
                        saveEmergencyLocation(context, bean);
                    }
                    EmergencySoundPlayer.getInstance(getApplicationContext()).playSound(1);
                    //震动提醒
                    NotificationHelper.vibrateAlert(getApplicationContext());
                    if (StatusBarHelper.isAppForeground(context)) {
                        LogUtils.warn(TAG, "应用在前台，弹出对话框", null);
                        CommonUtils.wakeScreen(getApplicationContext());
                        // 应用在前台显示对话框
                        Intent intent = MainActivity.newLocationIntent(getApplicationContext());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        DialogActivity.show(context, getString(R.string.sosNotifyForm, babyName), "", intent);
                        LogUtils.warn(TAG, "qa=sos=应用在前台", null);
                    } else {
                        //应用在后台 需要通知系统和弹出对话框
                        LogUtils.warn(TAG, "应用在后台，通知系统通知栏，通知系统通知栏 + 弹出对话框", null);

                        Intent intent = MainActivity.newLocationIntent(getApplicationContext());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        int id = (int) System.currentTimeMillis();
                        String message = getString(R.string.sosNotifyForm, babyName);
                        LogUtils.warn(TAG, "qa=sos=location=lon=" + bean.lon, null);
                        LogUtils.warn(TAG, "qa=sos=location=lat=" + bean.lat, null);
                        // The SOS text goes in the third argument and the fourth is empty, which
                        // is the reverse of the fence notification's argument order.
                        NotificationHelper.showLocationNotification(context, id,message,
                                "",bean.lon,bean.lat, intent);
                        CommonUtils.wakeScreen(getApplicationContext());
                        AbsSuperApplication.findActivity(DialogActivity.class);
                        DialogActivity.show(context, getString(R.string.sosNotifyForm, babyName), "",intent);
                        LogUtils.warn(TAG, "应用在前台，弹出对话框", null);
                        LogUtils.warn(TAG, "qa=sos=应用在后台", null);
                    }
                }
            });
        } else if (bean.reqType == 2) {
            // A location update for a baby with no cached state is dropped. With state but no
            // cached location, a new LocBean is filled in and stored whatever the locType is.
            BabyStateBean babyStateBean = CacheManager.getInstance(this).getBabyState(bean.babyId);
            if (babyStateBean == null) {
                LogUtils.error(TAG, "找不到小孩状态");
                return;
            }
            //本地定位为空则直接保存
            LocBean loc = babyStateBean.loc;
            if (loc == null) {
                updateLocation(bean, babyStateBean, new LocBean());
                return;
            }

            // 根据不同的定位类型去判断是否需要更新定位数据
            switch (bean.locType) {
                case 0:
                    // A type 0 fix replaces the cache only when the cached type is not 0 and the
                    // new fix is more than 30 s later. bean.stamp is in seconds; loc.getStamp() is in
                    // milliseconds of the time updateLocation stores (shifted to the watch's time
                    // zone), so the new stamp is converted the same way. Cached 100 000 ms with new
                    // 131 s updates; new 130 s keeps the old fix.
                    BabyBean baby = AppSettings.peekInstance().getBaby(bean.getBabyId());
                    long msec = bean.stamp * 1000L - (baby == null ? 0 : DateUtils.setTimezoneOffsetAndGetDelta(baby.getTimezone()));
                    if (loc.getLocType() != LocBean.LOC_TYPE_STATION && (msec - loc.getStamp()) > 30 * 1000L) {
                        updateLocation(bean, babyStateBean, loc);
                    }
                    break;
                // Location types 1 and 2 always replace the cached fix. Only type 0 is compared
                // against the stored time, and any other type is dropped.
                case 1:
                    updateLocation(bean, babyStateBean, loc);
                    break;
                case 2:
                    updateLocation(bean, babyStateBean, loc);
                    break;
                default:// error
                    LogUtils.error(TAG, "数据不好，弃用");
                    break;
            }
        }
    }

    /**
     * The request is saved and the friend is marked "uncheck" before any network call, so the
     * request is recorded even if the later baby lookup fails. The delete packet goes out 500 ms
     * later on the worker thread through PacketTask and sendPacket.
     */
    private void handleFriendRequest(String json, byte[] binData) {
        final FriendRequestBean friendRequestBean = com.alibaba.fastjson.JSON.parseObject(json, FriendRequestBean.class);
        // 解析jsonStr出来的对象为空，多半是解析失败或是json结构改变
        if (friendRequestBean == null) {
            LogUtils.error(TAG, "解析json 失败" + json);
            return;
        }
        // 1.保存到数据库
        Context context = this.getApplicationContext();
        ChatStore.getInstance(context)
                .insertFriendRequest(friendRequestBean.id,
                        friendRequestBean.user_id,
                        friendRequestBean.baby_id,
                        friendRequestBean.friend_id);
        CacheManager.getInstance(context).saveCheck(friendRequestBean.friend_id, "uncheck");

        RxBus.getInstance().post("friend_request");

        // 2.发送响应
        Packet packet = com.alderel.watch.international.dolphin.packet.PacketFactory.newDeletePacket(friendRequestBean.id);
        workerHandler.postDelayed(new PacketTask(packet), 500);

        CommonUtils.postEvent(new EventFriendRequest(friendRequestBean));
        // 3.弹通知框
        HttpUtils.getBabyInfo(CommonUtils.getToken(getApplicationContext()),
                friendRequestBean.baby_id + "", new HttpUtils.ResponseCallback<ResponseBabyInfoBean>(SocketService.this, ResponseBabyInfoBean.class) {

                    @Override
                    protected void onSuccess(ResponseBabyInfoBean response) {
                        if (response != null && response.data != null) {
                            BabyBean bean = response.data;
                            AppSettings.getInstance(SocketService.this.getApplicationContext()).updateBaby(bean);
                            BabyBean baby = AppSettings.getInstance(SocketService.this.getApplicationContext()).getBaby(friendRequestBean.friend_id);
                            NotificationHelper.vibrateAlert(SocketService.this.getApplicationContext());//振动
                            Intent intent = MainActivity.newBabyIntent(context);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            NotificationHelper.showNotification(context, (int) System.currentTimeMillis(), context.getString(R.string.friendApply),
                                    context.getString(R.string.friendApplyForm,bean.name, baby == null ? friendRequestBean.friend_id + "" : baby.name), intent);
                        }
                    }

                }, null);
    }

    /**
     * Status 0 cancels the login poll, marks the session logged in, schedules one heartbeat 10 s
     * later on messageHandler, and arms a 180 s repeating alarm. Status 500 is only logged.
     * Statuses 1 and 400, and any other value such as 401, fall through to goToLogin.
     */
    private void handleLogin(String jsonStr, byte[] binData) {
        int status = com.alibaba.fastjson.JSON.parseObject(jsonStr).getIntValue("status");
        if (status == 0) {
            logMessage("登录成功, 开启心跳线程");
            cancelHeartbeatTimer();
            loginState = 2;
            socketClient.setLoggedIn(true);
            messageHandler.sendEmptyMessageDelayed(MSG_HEARTBEAT_FLAG, 10000);
            //开启alarm循环定时，发送心跳等信息
            startAlarmHeartbeat(this, 180);
            return;
        } else if (status == 1) {
            logMessage("无效的openId");
        } else if (status == 400) {
            logMessage("无效参数");
        } else if (status == 500) {
            logMessage("服务器内部错误");
            return;
        }
        goToLogin();
    }

    /**
     * The online flag from the packet is merged into the cached state, creating one if needed, and
     * then announced on both event paths. When the baby comes online (status 1), its stored update
     * state in AppSettings is cleared.
     */
    private void handleBabyOnOffline(String jsonStr, byte[] binData) {
        BabyOnOffLineBean babyOnOffLineBean = com.alibaba.fastjson.JSON.parseObject(jsonStr, BabyOnOffLineBean.class);
        BabyStateBean state = CacheManager.getInstance(this).getBabyState(babyOnOffLineBean.babyId);
        if (state == null) {
            state = new BabyStateBean();
            state.setBabyId(babyOnOffLineBean.babyId);
        }
        state.online = babyOnOffLineBean.status;
        CacheManager.getInstance(this).saveBabyState(state);
        CommonUtils.postEvent(new EventBabyOnOffLine(babyOnOffLineBean));
        RxBus.getInstance().postWithData("on_off_line", babyOnOffLineBean);
        if (state.online == 1) {
            AppSettings settings = AppSettings.peekInstance();
            settings.clearUpdateState(state.getBabyId());
        }
    }

    /**
     * An empty error body, or any body without "invalid parameter", logs the user out. Bodies that
     * contain that text are ignored.
     */
    private void handleErrorResponse(String jsonStr, byte[] binData) {
        if (TextUtils.isEmpty(jsonStr) || !jsonStr.contains("invalid parameter")) {
            goToLogin();
        }
    }

    /**
     * Only the "op" string of the push status is forwarded. The rest of the JSON is logged and
     * then dropped.
     */
    private void handlePushStatus(String json) {
        com.alibaba.fastjson.JSONObject jo = com.alibaba.fastjson.JSON.parseObject(json);
        LogUtils.info(TAG,"dev推送故事"+jo.toString());
        String op = jo.getString("op");
        RxBus.getInstance().postWithData("tcp_type_push_status", op);
    }

    /**
     * The super-call bean goes out as an event, unchecked and uncached.
     */
    private void handleSuperCall(String jsonStr, byte[] binData) {
        SuperCallBean superCallBean = com.alibaba.fastjson.JSON.parseObject(jsonStr, SuperCallBean.class);
        CommonUtils.postEvent(new EventSuperCall(superCallBean));
    }

    private void handleVideoInvite(String json, byte[] binData) {
        ReceiveInviteBabay receiveInviteBabay = com.alibaba.fastjson.JSON.parseObject(json, ReceiveInviteBabay.class);
        RxBus.getInstance().postWithData("tcp_type_video_call_received", receiveInviteBabay);
    }

    /**
     * Nothing happens while the app has no top activity. "ready" is forwarded to RxBus. "apply"
     * needs the member's own info; without it, the call is dropped. Other type values are ignored.
     */
    private void handleVideoCallOther(String json, byte[] binData) {
        ReceiveVideoCallOtherInviteMe receiveVideoCallOtherInviteMe = com.alibaba.fastjson.JSON.parseObject(json, ReceiveVideoCallOtherInviteMe.class);
        if (AbsSuperApplication.getTopActivity() == null) {
            return;
        }
        if(receiveVideoCallOtherInviteMe == null) {
            return;
        }
        switch (receiveVideoCallOtherInviteMe.type) {
            case "ready":
                RxBus.getInstance().postWithData("tcp_type_video_call", receiveVideoCallOtherInviteMe);
                break;
            case "apply":
                String icon = null;
                String userName = null;
                // 通知服务器已经打开界面级 自己已经准备好接听
                MemberInfoBean memberInfo = CommonUtils.getMemberInfo(this);
                if (memberInfo != null) {
                    icon = memberInfo.portraitUrl;
                    userName = memberInfo.nickName;
                }
                if (memberInfo == null) {
                    break;
                }
                // The "online" packet tells the caller this device has received the invite.
                // CallManager then records the invite id and the caller. If the call service is
                // not connected yet, this device is marked as the answering side and logs in, and
                // the "ready" packet is not sent here. If it is already connected, "ready" goes
                // out at once.
                Packet onlinePacket = com.alderel.watch.international.dolphin.packet.PacketFactory.newSendPacket(receiveVideoCallOtherInviteMe.id,"online",
                        memberInfo.id,String.valueOf(receiveVideoCallOtherInviteMe.data.from_user_id),icon,userName);
                sendPacket(onlinePacket);
                CallManager.getInstance().targetUserId = receiveVideoCallOtherInviteMe.id;
                CallManager.getInstance().callerId = receiveVideoCallOtherInviteMe.data.from_user_id;
                if (!CallManager.getInstance().isConnected()) {
                    CallManager.getInstance().isAnswer = true;
                    CallManager.getInstance().login(Long.toString(CommonUtils.getMemberId(SocketService.this)));
                    CallManager.getInstance().setDisplayName(CommonUtils.getMemberNickName(SocketService.this));
                } else {
                    Packet readyPacket = com.alderel.watch.international.dolphin.packet.PacketFactory.newSendPacket(receiveVideoCallOtherInviteMe.id,"ready",
                            memberInfo.id,String.valueOf(receiveVideoCallOtherInviteMe.data.from_user_id),icon,userName);
                    sendPacket(readyPacket);
                }
                break;
        }
    }

    /**
     * 对方退出视频会议通知
     */
    private void handleVideoCallState(String jsonStr, byte[] binData) {
        // The call state bean goes out as an event, with no check on the parse result.
        ReceiveVideoCallOtherState receiveVideoCallOtherInviteMe = com.alibaba.fastjson.JSON.parseObject(jsonStr, ReceiveVideoCallOtherState.class);
        CommonUtils.postEvent(new EventVideoCallState(receiveVideoCallOtherInviteMe));
    }

    /**
     * The add, del and auth confirmations all share the op_cnf tag, so subscribers must tell them
     * apart by the bean's contents. Scan results use their own tag, and unknown instructions are
     * ignored.
     */
    private void handleWifiCallback(String json) {
        com.alibaba.fastjson.JSONObject jo = com.alibaba.fastjson.JSON.parseObject(json);
        String instruction = jo.getString("instruction");
        switch (instruction) {
            case "add_cnf":
                WifiOpCnfBean addCnfBean = com.alibaba.fastjson.JSON.parseObject(json, WifiOpCnfBean.class);
                RxBus.getInstance().postWithData("tag_wifi_type_op_cnf", addCnfBean);
                break;
            case "scan_cnf":
                WifiScanCnfBean scanCnfBean = com.alibaba.fastjson.JSON.parseObject(json, WifiScanCnfBean.class);
                RxBus.getInstance().postWithData("tag_wifi_type_scan_cnf", scanCnfBean);
                break;
            case "del_cnf":
                WifiOpCnfBean delCnfBean = com.alibaba.fastjson.JSON.parseObject(json, WifiOpCnfBean.class);
                RxBus.getInstance().postWithData("tag_wifi_type_op_cnf", delCnfBean);
                break;
            case "auth_cnf":
                WifiOpCnfBean authCnfBean = com.alibaba.fastjson.JSON.parseObject(json, WifiOpCnfBean.class);
                RxBus.getInstance().postWithData("tag_wifi_type_op_cnf", authCnfBean);
                break;
        }
    }

    /**
     * isRunning is set before startService and reset if the call throws, for example when the
     * platform refuses a background service start. A repeat call while the flag is set does
     * nothing.
     */
    public static void start(Context context) {
        if (isRunning) {
            LogUtils.warn(TAG, "openSocketService isStart=true");
            return;
        }
        LogUtils.info(TAG, "openSocketService");
        isRunning = true;
        Intent intent = new Intent(context, SocketService.class);
        try {
            context.startService(intent);
        } catch (Exception e) {
            isRunning = false;
            LogUtils.error(TAG, "openSocketService", e);
        }
    }

    /**
     * The reconnect happens only when a live client exists, the network is connected and the
     * session is not logged in. The attempt time is recorded first so the poll waits 10 s before
     * trying again.
     */
    private void sendConnectRequest() {
        if (socketClient != null && !socketClient.isDestroyed()) {
            if (NetworkUtils.isConnectedState(this)) {
                if (!socketClient.isLoggedIn()) {
                    lastConnectAttemptTime = System.currentTimeMillis();
                    socketClient.reconnect();
                }
            }
        }
    }

    /**
     * Type, latitude and longitude are copied into the given LocBean, which may be the cached one
     * or a new one. The time string is refreshed only when the baby is known, so for an unknown
     * baby the old time stays. The result is saved, then both "update_baby_loc" (with the baby id)
     * and "tcp_type_location_8" (with the whole bean) are posted.
     */
    private void updateLocation(EmergencyLocationBean locationBean,
                                BabyStateBean babyStateBean, LocBean currentLoc) {
        currentLoc.setLocType(locationBean.locType);
        currentLoc.setLat(locationBean.lat);
        currentLoc.setLon(locationBean.lon);
        AppSettings settings = AppSettings.peekInstance();
        BabyBean baby = settings.getBaby(locationBean.getBabyId());
        if (baby != null) {
            long msec = locationBean.stamp * 1000L - DateUtils.setTimezoneOffsetAndGetDelta(baby.getTimezone());
            currentLoc.setTime(DateUtils.formatTime(msec, "yyyy-MM-dd HH:mm:ss"));
        }
        babyStateBean.loc = currentLoc;
        CacheManager.getInstance(this).saveBabyState(babyStateBean);
        RxBus.getInstance().postWithData("update_baby_loc", locationBean.babyId);
        RxBus.getInstance().postWithData("tcp_type_location_8", locationBean);
    }


    /**
     * An SOS location marks the baby online (1) and writes the location into the cached state's
     * LocBean. The time is set from the packet stamp, shifted by the baby's timezone, and only
     * when the baby is known.
     */
    private void saveEmergencyLocation(Context context, EmergencyLocationBean locationBean) {
        if (locationBean == null || context == null) {
            return;
        }
        BabyStateBean babyStateBean = CacheManager.getInstance(context).getBabyState(locationBean.babyId);
        if (babyStateBean == null) {
            babyStateBean = new BabyStateBean();
        }
        //sos在线状态
        babyStateBean.babyId = locationBean.babyId;
        babyStateBean.online = 1;
        //位置信息
        babyStateBean.loc.setLocType(locationBean.locType);
        babyStateBean.loc.setLat(locationBean.lat);
        babyStateBean.loc.setLon(locationBean.lon);
        AppSettings settings = AppSettings.peekInstance();
        BabyBean baby = settings.getBaby(locationBean.getBabyId());
        if (baby != null) {
            long msec = locationBean.stamp * 1000L - DateUtils.setTimezoneOffsetAndGetDelta(baby.getTimezone());
            babyStateBean.loc.setTime(DateUtils.formatTime(msec, "yyyy-MM-dd HH:mm:ss"));
        }
        CacheManager.getInstance(context).saveBabyState(babyStateBean);
    }

    /**
     * 保存聊天信息
     */
    private boolean saveChatInfo(ChatInfoBean chatInfoBean) {
        if (chatInfoBean == null) {
            return false;
        }
        String uid = chatInfoBean.id;
        if (!ChatStore.getInstance(this).hasChatMessage(uid)) {  //判断chat是否存在于本地
            ChatStore.getInstance(this).saveChatInfo(chatInfoBean);
            return true;
        }
        return false;
    }

    /**
     * 更新聊天未读记录提示
     */
    private void updateChatUnread(ChatInfoBean chatInfoBean) {
        if (chatInfoBean == null) {
            return;
        }
        long contactId = -1;
        //获取联系人Id
        if (chatInfoBean.chat_type == ChatInfoBean.CHAT_TYPE_APP_4) {
            contactId = chatInfoBean.from_uid;
        } else if (chatInfoBean.chat_type == ChatInfoBean.CHAT_TYPE_FAMILY_1) {
            contactId = chatInfoBean.to_uid;
        }
        ChatStore store = ChatStore.getInstance(this);
        if (contactId != -1) {
            ChatMsgTipBean chatMsgTipBean = new ChatMsgTipBean(contactId, 1);

            //如果联系人的ChatMsgTipBean不存在，添加到数据库
            ChatMsgTipBean tipBean = store.getChatMsgTip(contactId);
            if (tipBean == null) {
                store.addChatMsgTip(chatMsgTipBean);
            } else {//更新联系人的ChatMsgTipBean
                store.updateChatMsgTip(chatMsgTipBean);
            }

        }

        String uid = chatInfoBean.id;
        if (!ChatStore.getInstance(this).hasChatMessage(uid)) {  //判断chat是否存在于本地
            ChatStore.getInstance(this).saveChatInfo(chatInfoBean);
        }
    }

    /**
     * 发送心跳包
     */
    private void sendHeartbeat() {
        LogUtils.debug("sendHeartbeat");
        if (socketClient != null && socketClient.isConnected() && socketClient.isLoggedIn()) {
            LogUtils.debug("sendHeartbeat");
            socketClient.send(PacketFactory.createHeartbeatPacket());
        }
    }

    /**
     * 开启心跳定时
     */
    private void startHeartbeatTimer() {
        cancelHeartbeatTimer();
        heartbeatTimer = new Timer();
        checkTask = new TimerTask() {
            @Override
            public void run() {
                if ((socketClient != null && !socketClient.isDestroyed()) && (!socketClient.isLoggedIn()//判断是否已经登录
                        && NetworkUtils.isConnectedState(SocketService.this)) && (System.currentTimeMillis() - lastConnectAttemptTime >= 10000)) {
                    LogUtils.info(TAG, "TimerTask");
                    sendConnectRequest();
                } else if (socketClient != null && !socketClient.isDestroyed() && socketClient.isLoggedIn() ) {
                    cancel();//取消任务
                }
            }
        };
        heartbeatTimer.schedule(checkTask, 3000, 1000);
    }

    /**
     * alarm循环定时，发送心跳等信息
     */
    private static void startAlarmHeartbeat(Context context, int interval) {
        LogUtils.info(TAG, "startHeartbeatRecycle");
        Intent intent = new Intent(context, HeartbeatReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1000, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        long triggerAtTime = SystemClock.elapsedRealtime() + interval * 1000;
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, interval * 1000, pendingIntent);
    }

    /**
     * 重新开启长连接
     */
    private void restartConnection() {
        if (socketClient == null || socketClient.isDestroyed()) {
            LogUtils.warn(TAG, "===重连startReconnect:mSocketClient == null || mSocketClient.isDestroy()");
            return;
        }
        LogUtils.warn(TAG, "===重连startReconnect");
        startConnect();
    }

    /**
     * Reconnecting begins by checking the stored token with the server. requestMemberInfo either
     * logs out on errcode 1004 or starts the poll.
     */
    private void startConnect() {
        String token = CommonUtils.getToken(getApplicationContext());
        requestMemberInfo(token);
    }

    /**
     * 取消alarm循环定时
     */
    private static void cancelAlarmHeartbeat(Context context) {
        Intent intent = new Intent(context, HeartbeatReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1000, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * 关闭心跳定时器
     */
    private void cancelHeartbeatTimer() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            checkTask.cancel();
        }
        heartbeatTimer = null;
        checkTask = null;
    }

    /**
     * 检查心跳是否断开
     */
    private void checkHeartbeat() {
        LogUtils.info(TAG, "checkHeartbeat");
        if (socketClient == null || !socketClient.isConnected() || !socketClient.isLoggedIn()) {
            if (socketClient != null && !socketClient.isDestroyed() && !socketClient.isConnected()) {
                reconnectDelay = WakeLockHelper.acquireWakeLock(this, 12000);
                messageHandler.sendEmptyMessage(MSG_RECONNECT_FLAG);
                messageHandler.sendEmptyMessageDelayed(MSG_HEARTBEAT_FLAG, 5000);
            }
        } else {
            try {
                long lastReceiveTime = (Long) PreferenceHelper.getInstance(this).getValue("onReceivedTime");
                if (NetworkUtils.isConnectedState(this) && System.currentTimeMillis() - lastReceiveTime < 210000) {//网络可用且接收时间小于210秒，更新服务器心跳包
                    sendHeartbeat();
                } else {
                    socketClient.setLoggedIn(false);
                    loginState = 0;
                    CommonUtils.postEventIfNotNull(new EventCode(2));
                    reconnectDelay = WakeLockHelper.acquireWakeLock(this, 30);
                    restartConnection();
                }
            } catch (Exception e) {
                e.printStackTrace();
                sendHeartbeat();
            }
        }
    }

    /**
     * stopService leads to onDestroy, which tears down the socket and resets isRunning.
     */
    public static void stop(Context context) {
        LogUtils.warn(TAG, "closeSocketService");
        Intent intent = new Intent(context, SocketService.class);
        context.stopService(intent);
    }

    private void logMessage(String message) {
        LogUtils.info(TAG, message);
    }

    /**
     * 得到接收信息提示
     */
    private String getReceivedMsgTip(ChatInfoBean chatInfoBean) {
        if (chatInfoBean == null) {
            return getString(R.string.receivedMsgForm, getString(R.string.baby));
        }
        return getString(R.string.receivedMsgForm,
                getNameById(chatInfoBean.from_uid));
    }

    /**
     * 获取消息类型描述 ，主要用到 广播 和群聊描述
     *
     * @param type 消息类型
     */
    private String getChatTypeLabel(int type) {
        switch (type) {
            case 0:
                return getString(R.string.broadcastInfo);
            case 1:
            case 2:
                return getString(R.string.groupChatInfo);
            case 3:
            case 4:
            default:
                return getString(R.string.chatInfo); //默认
        }
    }


    /**
     * Errcode 1004 logs the user out in both the success and the business-error callbacks; any
     * other code starts the reconnect poll. Transport failures use the base callback's handling,
     * so no poll starts from here in that case.
     */
    public void requestMemberInfo(String appKey) {
        HttpUtils.getMemberInfoWithTag(0, appKey, null, new HttpUtils.ResponseCallback<ResponseGetMemberInfoBean>(SocketService.this, ResponseGetMemberInfoBean.class) {
            @Override
            protected void onBusinessError(ResponseGetMemberInfoBean response) {
                super.onBusinessError(response);
                LogUtils.info("==" + response.errmsg);
                if (response.errcode == 1004) {
                    goToLogin();
                    return;
                }
                startHeartbeatTimer();
            }

            @Override
            protected void onSuccess(ResponseGetMemberInfoBean response) {
                LogUtils.info(TAG, "==" + response.errmsg);
                if (response.errcode == 1004) {
                    goToLogin();
                }else{
                    //开启心跳线程
                    startHeartbeatTimer();
                }

            }
        }, null);
    }

    /**
     * The packet is handed to the client whatever the login state. If not logged in, a restart is
     * also started. Whether the client holds or drops a packet sent while logged out depends on
     * the client.
     */
    public void sendPacket(Packet packet) {
        if (null != socketClient) {
            socketClient.send(packet);
            if (loginState != 2){
                logMessage("发聊天消息时检查到socket未连接，重连");
                restartConnection();
            }
        } else {
            logMessage("发聊天消息时检查SocketClient为null");
        }
    }

    /**
     * Calls within 500 ms of the last accepted call are ignored. Each accepted call builds new
     * executors and queues connectTask, so every startService that gets past the throttle begins a
     * fresh TLS connect.
     */
    public void startSocket() {
        if (isThrottled()) return;//是否频繁调调用了
        LogUtils.debug(TAG, "startSocket: 开启长连接", null);
        sendExecutor = new ThreadPoolExecutor(1,
                1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(1024), socketThreadFactory, abortPolicy);
        reconnectExecutor = new ThreadPoolExecutor(1,
                1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(1), reconnectThreadFactory, abortPolicy);
        sendExecutor.execute(connectTask);
    }

    /**
     * shutdownNow interrupts a running connectTask. Setting socketClient to null makes
     * restartConnection, sendPacket and the poll treat the service as stopped until startSocket
     * runs again. The alarm is cancelled last. This runs for the "stop_socket" RxEvent.
     */
    public void stopSocket() {
        LogUtils.error(TAG, "stopSocket: 关闭长连接", null);
        if (sendExecutor != null && !sendExecutor.isShutdown()) {
            sendExecutor.shutdownNow();

        }
        if (reconnectExecutor != null && !reconnectExecutor.isShutdown()) {
            reconnectExecutor.shutdownNow();
        }
        cancelHeartbeatTimer();
        try {
            if (socketClient != null) {
                socketClient.destroy();
                socketClient = null;
            }
            cancelAlarmHeartbeat(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Signing out goes through CommonUtils.logout with code 3. sendLogin and requestMemberInfo
     * both read the token that CommonUtils.getToken returns.
     */
    public void goToLogin() {
        CommonUtils.logout(this, 3);
    }


    public class LocalBinder extends Binder {
    }


    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.info(TAG, "onBind: ");
        return binder;
    }

    /**
     * The worker HandlerThread must be started before its looper is read for workerHandler. The
     * RxBus subscription handles four tags: stop_socket, send_heartbeat, send_packet (only Packet
     * objects) and pull_to_foreground (restart unless logged in). The receiver is registered last.
     */
    @Override
    public void onCreate() {
        LogUtils.info(TAG, "onCreate: ");
        super.onCreate();
        mainHandler = new Handler(Looper.getMainLooper());
        handlerThread = new HandlerThread(this.getClass().getSimpleName());
        handlerThread.start();
        workerHandler = new Handler(handlerThread.getLooper());
        //监听事件
        eventSubscription = RxBus.getInstance()
                .observeIoEvents()
                .subscribe(new Action1<RxEvent>() {
                    @Override
                    public void call(RxEvent rxEvent) {
                        LogUtils.info(TAG, "收到RxEvent:" + rxEvent);
                        switch (rxEvent.tag) {
                            case "stop_socket":
                                SocketService.this.stopSocket();
                                break;
                            case "send_heartbeat":
                                SocketService.this.checkHeartbeat();
                                break;
                            case "send_packet":
                                Object obj = rxEvent.obj;
                                if (obj instanceof Packet) {
                                    SocketService.this.sendPacket((Packet) obj);
                                }
                                break;
                            case "pull_to_foreground":
                                if (loginState != 2){
                                    LogUtils.error(TAG,"已经登录,tcp断开重新连接");
                                    restartConnection();
                                }
                                break;
                        }
                    }
                });
        // 注册广播，监听屏幕的亮屏、锁屏和网络变化
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(screenReceiver, intentFilter);
    }

    /**
     * The client is destroyed before the rest of the teardown. Any late close callback then finds
     * isDestroyed true in restartConnection and does not reconnect. Unregistering the receiver and
     * resetting isRunning come last, so start can launch the service again.
     */
    @Override
    public void onDestroy() {
        LogUtils.warn(TAG, "onDestroy: ");
        if (socketClient != null) {
            socketClient.destroy();
        }
        cancelAlarmHeartbeat(this);
        if (sendExecutor != null && !sendExecutor.isShutdown()) {
            sendExecutor.shutdownNow();
        }
        if (reconnectExecutor != null && !reconnectExecutor.isShutdown()) {
            reconnectExecutor.shutdownNow();
        }
        cancelHeartbeatTimer();
        if (eventSubscription != null && !eventSubscription.isUnsubscribed()) {
            eventSubscription.unsubscribe();
        }
        unregisterReceiver(screenReceiver);
        isRunning = false;
        super.onDestroy();
    }

    /**
     * Every start request runs startSocket, which the 500 ms throttle limits. The value returned
     * is the base Service result.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.info(TAG, "onStartCommand: ");
        startSocket();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * This runs on the workerHandler thread and goes through sendPacket, so the login check and
     * the possible restart apply. A null packet is skipped.
     */
    class PacketTask implements Runnable {
        private Packet packet;

        public PacketTask(Packet packet) {
            this.packet = packet;
        }

        @Override
        public void run() {
            if (packet != null) {
                sendPacket(packet);
            }
        }
    }

}
