/*
 * Hosts four pages (chat, location, baby, mine) in a ViewPager kept in step with a bottom tab bar,
 * and turns incoming intents into a page choice or a video-call answer. initData attaches the
 * adapter and fragment list that initLoadingDialog creates, so that hook has to run first. onStart
 * and onNewIntent both pass the current intent to handleIntent. Tab taps go through onTabSelected,
 * which moves the pager and posts the chosen index on RxBus, while onPageSelected moves the bar
 * after a swipe; the static currentTab is the shared value both check. The activity also relays
 * Wi-Fi state broadcasts to RxBus, updates the chat badge on EventRefresh, and shows or hides the
 * bottom panel on RxBus tags.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.valmedex.client.tcp.Packet;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;
import com.alderel.watch.international.dolphin.AbsSuperApplication;
import com.alderel.watch.international.dolphin.adapter.FragmentAdapter;
import com.alderel.watch.international.dolphin.event.EventRefresh;
import com.alderel.watch.international.dolphin.event2.RxBus;
import com.alderel.watch.international.dolphin.event2.RxEvent;
import com.alderel.watch.international.dolphin.module.bean.MemberInfoBean;
import com.alderel.watch.international.dolphin.network.SocketService;
import com.alderel.watch.international.dolphin.packet.PacketFactory;
import com.alderel.watch.international.dolphin.presenter2.MainPresenter;
import com.alderel.watch.international.dolphin.ui.activity.base.PassBackActivity;
import com.alderel.watch.international.dolphin.ui.dialog.MessageDialog;
import com.alderel.watch.international.dolphin.ui.fragment.BabyConfigFragment;
import com.alderel.watch.international.dolphin.ui.fragment.CommunicateFragment2;
import com.alderel.watch.international.dolphin.ui.fragment.LocationMapFragment;
import com.alderel.watch.international.dolphin.ui.fragment.MineFragment;
import com.alderel.watch.international.dolphin.util.AppSettings;
import com.alderel.watch.international.dolphin.util.CallManager;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.util.NotificationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import rx.Subscription;
import rx.functions.Action1;

import vn.masscom.gpskidwatch.R;

/**
 * 主界面，通过底部栏切换聊天、定位、宝贝和我的页面。
 */
public class MainActivity extends PassBackActivity<MainPresenter>
        implements OnTabSelectListener, ViewPager.OnPageChangeListener {
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Intent extra holding the page index to open. newBabyIntent and newLocationIntent set it, and
     * handleIntent reads it with -1 meaning absent.
     */
    public static String TAB_EXTRA_KEY = "key_tab";
    public static String EXTRA_CHAT_TYPE_TAB = "chat_type_tab";
    public static String EXTRA_TO_UID_TAB = "to_uid_tab";
    public static String EXTRA_FROM_UID_TAB = "from_uid_tab";
    public static String EXTRA_SOS_LON = "sos_lon";
    public static String EXTRA_SOS_LAT = "sos_lat";
    /**
     * Index of the selected page: 0 chat, 1 location, 2 baby, 3 mine, as onTabSelected() sets it. It is
     * static, so it keeps its value across instances. It starts at 1 to match the location page
     * that initView selects by default.
     */
    public static int currentTab = 1;

    /**
     * Drawn over mChatBadgeView. It stays null until onCreate calls initChatBadge, which is why
     * each use checks it first.
     */
    Badge chatBadge;

    /**
     * Made in onCreate and cancelled in onDestroy so the RxBus callback does not outlive the
     * screen.
     */
    private Subscription busSubscription;
    @BindView(R.id.activity_main)
    LinearLayout mActivityMain;
    @BindView(R.id.bottomBar)
    BottomBar mBottomBar;
    @BindView(R.id.chat_badgeview_iv)
    View mChatBadgeView;
    @BindView(R.id.fl_bottom_panel)
    FrameLayout mFlBottomPanel;
    @BindView(R.id.contentContainer)
    ViewPager mViewPager;
    /**
     * These four fields are filled in initLoadingDialog and read later by initData, onPageSelected
     * and the page callbacks.
     */
    private InputMethodManager inputMethodManager;
    private FragmentManager fragmentManager;
    private FragmentAdapter pagerAdapter;
    private ArrayList<Fragment> fragments;

    /**
     * wifi状态变化广播接收器
     */
    private final BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        // Registered in onCreate for WIFI_STATE_CHANGED_ACTION only and unregistered in onDestroy.
        // It turns the EXTRA_WIFI_STATE integer into one of five string tags posted on RxBus.
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.debug(TAG, "onReceive: " + intent.getAction());
            switch (intent.getAction()) { // 根据动作进行不同的判断
                case WifiManager.WIFI_STATE_CHANGED_ACTION: //WiFi开关状态
                    {
                        // A missing extra gives -1, which matches none of the four known states
                        // and so posts "wifi_state_unknow".
                        int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
                        if (wifiState == WifiManager.WIFI_STATE_DISABLING) {
                            LogUtils.info(TAG, "WiFi正在关闭");
                            RxBus.getInstance().post("wifi_state_disabling");
                        } else if (wifiState == WifiManager.WIFI_STATE_ENABLING) {
                            LogUtils.info(TAG, "WiFi正在打开");
                            RxBus.getInstance().post("wifi_state_enabling");
                        } else if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                            LogUtils.info(TAG, "WiFi已经关闭");
                            RxBus.getInstance().post("wifi_state_disabled");
                        } else if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                            LogUtils.info(TAG, "WiFi已经打开");
                            RxBus.getInstance().post("wifi_state_enabled");
                        } else {
                            LogUtils.info(TAG, "WiFi未知状态");
                            RxBus.getInstance().post("wifi_state_unknow");
                        }
                        break;
                    }
            }
        }
    };

    /**
     * Called from both onCreate and onNewIntent, so any notification that brought the user here is
     * dismissed once the screen is reached.
     */
    private void cancelAllNotifications() {
        LogUtils.debug(TAG, "清空停止栏所有通知");
        NotificationHelper.cancelAll(context);
    }

    /**
     * TAB_EXTRA_KEY 2 makes handleIntent move the pager straight to the baby page (index 2).
     */
    public static Intent newBabyIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(TAB_EXTRA_KEY, 2);
        return intent;
    }

    /**
     * TAB_EXTRA_KEY 1 selects the location page (index 1) through handleIntent.
     */
    public static Intent newLocationIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(TAB_EXTRA_KEY, 1);
        return intent;
    }

    /**
     * A non-negative TAB_EXTRA_KEY wins and selects that page directly. Otherwise the "code"
     * string decides. Codes 12, 15 and 16 go to baby; 9, 10 and any unlisted code go to chat; 1
     * goes to location; 20 answers a video call. For example, code "9" with currentTab 3 calls
     * setCurrentItem(0). If currentTab is already 0, onTabSelected(tab_chat) runs instead, because
     * the pager would not report a change.
     */
    @SuppressLint ("InvalidR2Usage")
    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            int currentItem = intent.getIntExtra(TAB_EXTRA_KEY, -1);
            if (currentItem >= 0) {
                mViewPager.setCurrentItem(currentItem, true);
            } else {
                final String code = intent.getStringExtra("code");
                // Returning here also skips finishActivitiesOutsideHome at the end, so an intent
                // with no tab index and no code changes nothing.
                if (TextUtils.isEmpty(code)) {
                    return;
                }
                LogUtils.info(TAG, "findIntentData---code: " + code);
                switch (code) {
                    case "12":
                    case "15":
                    case "16":
                        // When currentTab is already 2, onTabSelected(R.id.tab_baby) is called directly, so a
                        // code "15" babyId is still forwarded. Otherwise the pager is moved to
                        // index 2.
                        if (currentTab == 2) {
                            onTabSelected(R.id.tab_baby);
                        } else {
                            mViewPager.setCurrentItem(2, true);
                        }
                        break;
                    case "9":
                    case "10":
                        if (currentTab == 0) {
                            onTabSelected(R.id.tab_chat);
                        } else {
                            mViewPager.setCurrentItem(0, true);
                        }
                        break;
                    case "1":
                        if (currentTab == 1) {
                            onTabSelected(R.id.tab_location);
                        } else {
                            mViewPager.setCurrentItem(1, true);
                        }
                        break;
                    case "20":
                        {
                            logError("收到视频聊天");
                            final String from = intent.getStringExtra("babyId");
                            // The intent is cleared before answering, so the next onStart cannot
                            // run handleIntent on it and answer the same call again.
                            setIntent(null);
                            MemberInfoBean memberInfo = CommonUtils.getMemberInfo(this);
                            // Without stored member info, no reply packet is built. break leaves
                            // the switch, and finishActivitiesOutsideHome still runs.
                            if (memberInfo == null) {
                                LogUtils.info(TAG, "memberInfo is null, video call not answered");
                                break;
                            }
                            String portraitUrl = memberInfo != null ? memberInfo.portraitUrl : null;
                            String nickName = memberInfo != null ? memberInfo.nickName : null;
                            // First reply: an "online" packet from this member to the caller,
                            // carrying portrait and nickname and sent via the "send_packet" RxBus
                            // tag.
                            Packet ansPacket =
                                    PacketFactory.newSendPacket(null, "online", memberInfo.id,
                                            String.valueOf(from), portraitUrl, nickName);
                            RxBus.getInstance().postWithData("send_packet", ansPacket);
                            CallManager.getInstance().targetUserId = null;
                            try {
                                // A missing or non-numeric babyId throws NumberFormatException
                                // here. It is logged, and callerId keeps whatever value it had
                                // before.
                                CallManager.getInstance().callerId = Long.valueOf(from);
                            } catch (NumberFormatException nfe) {
                                LogUtils.error(TAG, nfe);
                            }
                            // When the call client is not connected, isAnswer is set and a login
                            // starts with the member id. When it is connected, a "ready" packet
                            // follows the "online" one at once.
                            if (!CallManager.getInstance().isConnected()) {
                                CallManager.getInstance().isAnswer = true;
                                CallManager.getInstance().login(
                                        Long.toString(CommonUtils.getMemberId(this)));
                                CallManager.getInstance()
                                        .setDisplayName(CommonUtils.getMemberNickName(this));
                            } else {
                                Packet sendPacket =
                                        PacketFactory.newSendPacket(null, "ready",
                                                memberInfo.id, String.valueOf(from), portraitUrl,
                                                nickName);
                                RxBus.getInstance().postWithData("send_packet",
                                        sendPacket);
                            }
                            break;
                        }
                    default:
                        if (currentTab == 0) {
                            onTabSelected(R.id.tab_chat);
                        } else {
                            mViewPager.setCurrentItem(0, true);
                        }
                }
            }
            // Runs after every intent that carried a tab index or a non-empty code, including the
            // video-call case.
            AbsSuperApplication.finishActivitiesOutsideHome();
        }
    }

    /**
     * Creates the adapter and the four fragments in page order. Each list index equals the index
     * onTabSelected and onPageSelected use for that page.
     */
    @Override
    protected void initLoadingDialog() {
        super.initLoadingDialog();
        fragmentManager = getSupportFragmentManager();
        inputMethodManager =
                (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        pagerAdapter = new FragmentAdapter(fragmentManager);
        fragments = new ArrayList<>();
        fragments.add(new CommunicateFragment2());
        fragments.add(new LocationMapFragment());
        fragments.add(new BabyConfigFragment());
        fragments.add(new MineFragment());
    }

    /**
     * Listeners are attached before selecting position 1, so the bar and pager are already linked
     * when the location tab is chosen.
     */
    @SuppressLint ("InvalidR2Usage")
    @Override
    protected void initView() {
        mBottomBar.setOnTabSelectListener(this);
        mViewPager.addOnPageChangeListener(this);
        //默认选中定位页
        mBottomBar.selectTabAtPosition(1, false);
    }

    /**
     * The adapter is attached first and given the fragment list afterwards. The fragments come
     * from initLoadingDialog, so they must exist by now.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        LogUtils.warn(TAG, "onInitWidget", null);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(0);
        // With four pages, a limit of 3 keeps every page's fragment alive whichever page is shown.
        mViewPager.setOffscreenPageLimit(3);
        pagerAdapter.setFragments(fragments);
    }

    /**
     * Receives the sticky EventRefresh on the main thread. If the chat tab is showing, the badge
     * number is reset to 0; otherwise the badge gets empty text. The sticky event is then removed,
     * so it is not delivered again on the next registration.
     */
    @SuppressLint ("InvalidR2Usage")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handlerEventReceiveChatTip(EventRefresh event) {
        if (chatBadge != null) {
            if (mBottomBar.getCurrentTabId() == R.id.tab_chat) {
                chatBadge.setBadgeNumber(0);
            } else {
                chatBadge.setBadgeText("");
            }
        }
        CommonUtils.removeStickyEvent(event);
    }

    /**
     * Builds a new MainPresenter bound to this activity on every call.
     */
    @Override
    public MainPresenter getPresenter() {
        return new MainPresenter(this);
    }

    /**
     * Stops chat voice playback first, then maps the tab id to index 0–3. currentTab is set before
     * the pager moves, so the onPageSelected this triggers sees the same index and returns without
     * reselecting the bar. The map posted always carries key_tab_index for the four known ids; any
     * other id posts an empty map. For the baby tab only, code "15" with a non-empty babyId adds
     * both to the map.
     */
    @SuppressLint ("InvalidR2Usage")
    @Override
    public void onTabSelected(int tabId) {
        RxBus.getInstance().post("tag_stop_chat_voice");
        final Map<String, Object> data = new HashMap<>(1);
        switch (tabId) {
            case R.id.tab_chat:
                currentTab = 0;
                mViewPager.setCurrentItem(0, false);
                if (chatBadge != null) {
                    chatBadge.setBadgeNumber(0);
                }
                data.put("key_tab_index", 0);
                break;
            case R.id.tab_location:
                currentTab = 1;
                mViewPager.setCurrentItem(1, false);
                data.put("key_tab_index", 1);
                break;
            case R.id.tab_baby:
                currentTab = 2;
                mViewPager.setCurrentItem(2, false);
                data.put("key_tab_index", 2);
                Intent intent = getIntent();
                if (intent != null) {
                    final String code = intent.getStringExtra("code");
                    final String babyId = intent.getStringExtra("babyId");
                    LogUtils.info(TAG, "findIntentData---code: " + code + " babyId:" + babyId);
                    if (!TextUtils.isEmpty(code)) {
                        switch (code) {
                            case "15":
                                if (!TextUtils.isEmpty(babyId)) {
                                    data.put("code", code);
                                    data.put("babyId", babyId);
                                }
                                break;
                        }
                    }
                    // Clearing the intent here makes the "15" babyId a one-time forward. A later
                    // onStart then finds no intent and handleIntent does nothing.
                    setIntent(null);
                }
                break;
            case R.id.tab_mine:
                currentTab = 3;
                mViewPager.setCurrentItem(3, false);
                data.put("key_tab_index", 3);
                break;
        }
        RxBus.getInstance().postWithData("tag_ui_activity_main_bottom_tab_selected", data);
    }

    /**
     * Compares the first two letters of the new primary locale's language with the stored one,
     * using getLocales() from API 24 (N) and the older locale field before that. Example: stored
     * "vi" and new "en" differ, so "en" is saved and a dialog is shown whose button exits the app.
     * The same language does nothing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        String oldLang = AppSettings.getInstance(context).getLocalLanguage();
        String newLang = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                newConfig.getLocales().get(0) : newConfig.locale).getLanguage().substring(0, 2);
        //语言发生变化
        if (!newLang.equals(oldLang)) {
            AppSettings.getInstance(context).setLocalLanguage(newLang);
            LogUtils.info(TAG, "App语言切换：" + newLang);
            MessageDialog.show(context, getString(R.string.langChanged), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitApp();
                }
            });
        }

    }

    /**
     * Registers for EventBus, looks up mChatBadgeView again, clears notifications and builds the
     * badge. initChatBadge comes after the lookup because it binds to that view. The RxBus
     * subscription and the Wi-Fi receiver registered here are both undone in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.registerEventBus(this);
        mChatBadgeView = findViewById(R.id.chat_badgeview_iv);
        LogUtils.warn(TAG, "onCreate", null);
        cancelAllNotifications();
        initChatBadge();
        // Fragments hide and show the bottom panel through these tags. For "tcp_type_push_status",
        // event.obj must be a String, or the cast throws. The subscription is cancelled in
        // onDestroy.
        busSubscription = RxBus.getInstance().observeMainEvents().subscribe(new Action1<RxEvent>() {
            @Override
            public void call(RxEvent event) {
                switch (event.tag) {
                    case "tag_ui_activity_main_bottom_bar_hide":
                        mFlBottomPanel.setVisibility(View.GONE);
                        break;
                    case "tag_ui_activity_main_bottom_bar_show":
                        mFlBottomPanel.setVisibility(View.VISIBLE);
                        break;
                    case "tcp_type_push_status":
                        String status = (String) event.obj;
                        // The three checks are independent. A status other than these three, or
                        // null, shows no toast.
                        if ("received".equals(status)) {
                            showLongToast(getString(R.string.pushStoryReceived));
                        }
                        if ("fs_not_enough".equals(status)) {
                            showLongToast(getString(R.string.pushStoryFSNotEnough));
                        }
                        if ("downloaded".equals(status)) {
                            showLongToast(getString(R.string.pushStoryDownloaded));
                        }
                        break;
                }
            }
        });
        // The filter matches only the single action the receiver's switch handles.
        IntentFilter wifiFilter = new IntentFilter();
        wifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(wifiStateReceiver, wifiFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debug("主界面销毁");
        // Drops the intent and this activity's event bus registration so neither outlives the screen.
        setIntent(null);
        CommonUtils.unregisterEventBus(this);
        // Unsubscribing stops the RxBus callback from touching views after the activity is gone.
        if (busSubscription != null) {
            busSubscription.unsubscribe();
        }
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(wifiStateReceiver);
    }

    /**
     * Stores the new intent before handleIntent runs, so handleIntent reads the new extras rather
     * than the ones the activity was started with.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        cancelAllNotifications();
        setIntent(intent);
        handleIntent();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * The keyboard is hidden on every page change, even when the early return follows. The bar is
     * moved only when the page differs from currentTab, which happens after a swipe rather than a
     * tab tap.
     */
    @Override
    public void onPageSelected(int position) {
        inputMethodManager.hideSoftInputFromWindow(mViewPager.getWindowToken(), 0);
        if (currentTab == position) {
            return;
        }
        currentTab = position;
        mBottomBar.selectTabAtPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Starts SocketService if it is not running; otherwise it tells the running service through
     * RxBus that the app is in front. After the policy dialog is shown, the version code is saved.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (SocketService.isRunning) {
            RxBus.getInstance().post("pull_to_foreground");
        } else {
            SocketService.start(context);
        }

        if (needShowPolicy()) {
            showPolicyDialog();
            saveVersionCode();
        }
    }

    /**
     * 处理通知跳转
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Intents other than the baby-tab and video call cases are not cleared, so they are
        // handled again on each onStart.
        handleIntent();
    }

    /**
     * The true flag makes QBadgeView read the 20 and 10 offsets as dp values.
     */
    public void initChatBadge() {
        chatBadge = new QBadgeView(this).bindTarget(mChatBadgeView);
        chatBadge.setGravityOffset(20, 10, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }
}
