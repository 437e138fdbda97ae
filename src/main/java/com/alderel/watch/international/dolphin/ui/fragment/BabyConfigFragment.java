/*
 * Drives the configuration screen for the watches bound to the user's family. A family-info
 * response fills a LongSparseArray of babies keyed by id, and that array drives a tab strip, a
 * horizontal avatar list and the selection stored in AppSettings. The function grid is rebuilt in
 * initViews, then enabled, dimmed or hidden from each baby's support flags and the watch's online
 * state, with per-feature switches and badges updated by presenter callbacks. The super-call
 * feature pairs a request callback, a Handler timeout and a bus confirmation through one shared
 * time window. EventBus and RxBus listeners are attached in onStart and detached in onStop.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.alderel.watch.international.dolphin.BabyHolder;
import com.alderel.watch.international.dolphin.adapter.BabysRecyViewAdapter;
import com.alderel.watch.international.dolphin.adapter.FunctionsAdapter;
import com.alderel.watch.international.dolphin.adapter.base.BaseRecyclerAdapter;
import com.alderel.watch.international.dolphin.db.bean.FriendRequestBean;
import com.alderel.watch.international.dolphin.event.EventBabyOnOffLine;
import com.alderel.watch.international.dolphin.event.EventDisconnected;
import com.alderel.watch.international.dolphin.event.EventMarker;
import com.alderel.watch.international.dolphin.event.EventMessage;
import com.alderel.watch.international.dolphin.event.EventSuperCall;
import com.alderel.watch.international.dolphin.event2.RxBus;
import com.alderel.watch.international.dolphin.event2.RxEvent;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.BabyKgStatusBean;
import com.alderel.watch.international.dolphin.module.bean.BabyStateBean;
import com.alderel.watch.international.dolphin.module.bean.FamilyBean;
import com.alderel.watch.international.dolphin.module.bean.FunctionBean;
import com.alderel.watch.international.dolphin.module.bean.WatchUpInfoBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponGetWatchUpBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyStateBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyUnbind;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseGetKgStatusCode;
import com.alderel.watch.international.dolphin.presenter3.BabyConfigPresenter;
import com.alderel.watch.international.dolphin.ui.activity.BabyEditActivity;
import com.alderel.watch.international.dolphin.ui.activity.BindingHintActivity;
import com.alderel.watch.international.dolphin.ui.activity.VideoCallActivity;
import com.alderel.watch.international.dolphin.ui.activity.ZbarActivity;
import com.alderel.watch.international.dolphin.ui.activity.me.StoryActivity;
import com.alderel.watch.international.dolphin.ui.fragment.base.BaseMvpFragment;
import com.alderel.watch.international.dolphin.ui.view.CircleImageView;
import com.alderel.watch.international.dolphin.ui.view.MarqueeTextView;
import com.alderel.watch.international.dolphin.ui.view.TntToolbar;
import com.alderel.watch.international.dolphin.util.AppSettings;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.ImageLoadUtil;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.util.ToastHelper;
import com.alderel.watch.international.dolphin.cache2.CacheManager;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;
import com.alderel.watch.international.dolphin.cache2.HttpUtils.ResponseBean;

import androidx.collection.LongSparseArray;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.functions.Action1;

import vn.masscom.gpskidwatch.R;

/**
 * 宝贝配置页
 */
public class BabyConfigFragment
        extends BaseMvpFragment<BabyConfigPresenter>
        implements BaseRecyclerAdapter.OnItemClickListener,
        View.OnClickListener, TabLayout.BaseOnTabSelectedListener {

    /**
     * Id of the baby whose settings are shown; it is the key used to read babyList, and it is set
     * by restoreSelectedBaby and switchBaby.
     */
    private long selectedBabyId;
    /**
     * Set by restoreSelectedBaby to record whether the baby stored in AppSettings is still in the
     * freshly loaded family list.
     */
    private boolean babyFound;
    /**
     * Baby read back from AppSettings during restoreSelectedBaby; several methods shadow this name
     * with a local variable of their own.
     */
    private BabyBean currentBaby;
    @BindView(R.id.baby_choose_head)
    CircleImageView mBabyChooseHead;
    @BindView(R.id.baby_choose_head_layout)
    LinearLayout mBabyChooseHeadLayout;
    @BindView(R.id.baby_choose_name)
    MarqueeTextView mBabyChooseName;
    @BindView(R.id.baby_choose_head_tablayout)
    TabLayout babyChooseHeadTabLayout;
    @BindView(R.id.toolbar)
    TntToolbar mToolbar;
    @BindView(R.id.layout_babyConfig)
    LinearLayout mLayoutBabyConfig;
    @BindView(R.id.layout_loading)
    RelativeLayout mLayoutLoading;
    @BindView(R.id.baby_recyview)
    RecyclerView mBabyRecycleView;
    @BindView(R.id.functionList)
    RecyclerView mFunctionList;
    @BindView(R.id.tv_locate_mode)
    TextView mTvLocateMode;
    @BindView(R.id.shutdown_watch)
    TextView mShutDownWatch;
    @BindView(R.id.tv_supper_call)
    TextView mTvSupperCall;
    @BindView(R.id.unbind_watch)
    TextView mUnbindWatch;
    @BindView(R.id.layoutBabyNullInfo)
    LinearLayout mLayoutBabyNullInfo;

    /**
     * Last known online state of the selected watch; it gates the super-call and remote-shutdown
     * entries in onItemClick.
     */
    private boolean watchOnline;
    /**
     * Keyed by baby id, and LongSparseArray keeps its keys sorted, so keyAt(0) is the lowest id.
     * For ids {42, 7} the fallback "first" baby is therefore 7, not the first baby in the server's
     * list.
     */
    private final LongSparseArray<BabyBean> babyList = new LongSparseArray<>(1);
    private BabysRecyViewAdapter babyAdapter;
    private FunctionsAdapter functionAdapter;
    /**
     * Grid entries in display order; positions in this list match the adapter positions passed to
     * notifyItemChanged.
     */
    private ArrayList<FunctionBean> functions;
    private StaggeredGridLayoutManager functionLayoutManager;

    //功能开关
    private FunctionBean blockStrangerFunction; //拦截陌生来电
    /**
     * The named switch entries are kept as fields so onKgStatusResponse can flip them directly,
     * with no id lookup.
     */
    private FunctionBean autoAnswerFunction; //呼叫自动接听
    private FunctionBean classModeFunction; //课堂模式
    private FunctionBean smsFunction; //短信收取
    private FunctionBean autoShutdownFunction;//定时开关机
    private FunctionBean gameFunction; //游戏中心

    /**
     * RxBus subscription held between onStart and onStop; it is nulled on stop so the next onStart
     * subscribes again.
     */
    private Subscription eventSubscription;
    /**
     * 超能听超时时间
     */
    private int timeoutMillis = 30000;
    /**
     * Only used to stamp super-call log lines with wall-clock times.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
    /**
     * 超能听超时定时器
     */
    @SuppressLint("HandlerLeak")
    private final Handler timeoutHandler = new Handler() {
        // The message code 0x0D05 is the one that onSuperCallResponse posts and
        // hanlderEventSuperCall removes; any other message is ignored.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what != 0x0D05) {
                return;
            }
            // The timeout can fire after the fragment has been detached, so getString and the
            // dialog are touched only while it is still added.
            if (isAdded()) {
                LogUtils.warn(tag, String.format("%s%s", "超能听超时",timeFormat.format(System.currentTimeMillis())),null);

                //超能听超时
                showToast(getString(R.string.networkErr));
                //把超能听超时的设为放弃时间
                superCallWindow.setEndTime(System.currentTimeMillis());
                loadingDialog.dismiss();
            }
        }
    };
    /**
     * 超能听时间窗口
     */
    private final SuperCallWindow superCallWindow = new SuperCallWindow();

    /**
     * 超能听
     */
    private static class SuperCallWindow {

        /**
         * Baby id held before the first successful super-call request, so a confirmation arriving
         * before then matches no baby.
         */
        public static long NONE = -1L;

        /**
         * 宝贝id
         */
        private long babyId = NONE;

        private long startTime;

        private long endTime;

        public long getBabyId() {
            return babyId;
        }

        public long getEndTime() {
            return endTime;
        }

        /**
         * Called once per successful request; the end time is start plus the timeout, so a
         * confirmation counts only if it arrives inside that window.
         */
        public void setWindow(long babyId, long start, long end) {
            this.babyId = babyId;
            startTime = start;
            endTime = end;
        }

        /**
         * The timeout handler moves the end to "now", which closes the window early so a late
         * confirmation is discarded.
         */
        public void setEndTime(long end) {
            endTime = end;
        }
    }

    /**
     * Asks for confirmation and, once confirmed, asks the presenter for the baby's status with the
     * current token. The baby comes from BabyHolder and is not null-checked here.
     */
    @SuppressWarnings("Anonymous")
    private void shutdownWatch() {
        final BabyBean baby = BabyHolder.getBaby();
        final String babyId = "" + baby.id;

        showConfirmDialog("", getString(R.string.closeReopenContent), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String token = CommonUtils.getToken(context);
                presenter.loadBabyStatus(token, baby.id);
            }
        }, null);
    }

    /**
     * Starts a super call by showing the blocking loading dialog and asking the presenter for the
     * baby's details. The dialog stays up until onSuperCallResponse fails, the timeout fires, or a
     * confirmation event arrives.
     */
    private void requestSuperCall() {
        String token = CommonUtils.getToken(context);
        final BabyBean baby = BabyHolder.getBaby();
        if (baby != null) {
            loadingDialog.show();
            presenter.loadBabyDetail(token, baby.id);
        } else {
            LogUtils.error(tag, "onClickSupperCall: 点击超能听但获取 baby = null");
        }
    }

    /**
     * 打开扫描
     */
    private void openScanner(View view) {
        // The "main" event is posted before the scanner activity starts.
        CommonUtils.postEventIfNotNull(new EventMessage("main"));

        launchActivity(ZbarActivity.class);
    }

    /**
     * The baby id is captured before the dialog opens, so the unbind call targets the baby that
     * was shown even if the selection changes while the dialog is open. onUnbindResponse shows the
     * result message only for the matching baby.
     */
    private void unbindWatch() {
        final BabyBean baby = BabyHolder.getBaby();
        final long babyId = baby.id;

        showConfirmDialog("", getString(R.string.unbindConfirmForm, baby.name), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String token = CommonUtils.getToken(context);
                presenter.unbindBaby(context, token, babyId);
            }
        }, null);
    }

    /**
     * 开始视频通话
     */
    private void startVideoCall() {
        // Silently does nothing when no baby is selected.
        final BabyBean baby = BabyHolder.getBaby();
        if (baby == null) {
            return;
        }
        //检查SOS号码是否为空
        String caller = baby.getPhone();
        // Video calls need at least one of the two phone numbers. For example, phone "" and other
        // phone "" shows the set-number toast, while either one filled is enough to open
        // VideoCallActivity with the baby id as both the id and the name argument.
        String callee = baby.getOtherPhone();
        //若SOS号码都为空，提示用户先设置号码
        if (TextUtils.isEmpty(caller) && TextUtils.isEmpty(callee)) {
            ToastHelper.getInstance().showToastResId(R.string.setPhoneNumberFirst);
            return;
        }
        //发起视频通话
        startActivity(VideoCallActivity.createOutgoingIntent(context, baby.id, String.valueOf(baby.id)));
    }

    /**
     * 请求家庭信息
     */
    private void requestFamilyInfo() {
        // Reloads the whole family; the result arrives in onFamilyInfoResponse, which rebuilds
        // babyList and the tabs.
        String token = CommonUtils.getToken(context);
        presenter.loadFamilyInfo(context, token);
    }

    /**
     * Ignores entries not present in functions, so a null or removed entry never triggers
     * notifyItemChanged with index -1. It stores 1 for on and 0 for off, then redraws only that
     * row.
     */
    private void setFunctionSwitch(FunctionBean functionBean, boolean on) {
        if (functionBean != null && functions.contains(functionBean)) {
            functionBean.setSwitchToggle(on ? 1 : 0);
            functionAdapter.notifyItemChanged(functions.indexOf(functionBean));
        }
    }

    /**
     * Disabled views are also dimmed to half opacity so the state is visible. A null view, for
     * example before binding, is ignored.
     */
    private void setViewEnabled(View v, boolean enabled) {
        if (v == null) {
            return;
        }

        if (enabled) {
            v.setEnabled(true);
            v.setAlpha(1.0f);
        } else {
            v.setEnabled(false);
            v.setAlpha(0.5f);
        }
    }

    /**
     * The loading overlay is a bound view and may be null once the view is gone, so the call
     * becomes a no-op then.
     */
    private void setLoadingVisible(boolean visible) {
        if (mLayoutLoading == null) {
            return;
        }

        mLayoutLoading.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The state area of a tab (power or online badge) is shown only for the selected tab;
     * onTabUnselected hides it.
     */
    private void setTabStateVisible(TabLayout.Tab tab, boolean visible) {
        if (tab == null || tab.getCustomView() == null) {
            return;
        }
        tab.getCustomView().findViewById(R.id.tab_item_state).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Reached from the grid only after onItemClick has checked watchOnline; the text button in
     * onClick calls requestSuperCall with no such check.
     */
    private void onSuperCallClicked() {
        requestSuperCall();
    }

    /**
     * 设置当前选中宝贝的 id.
     */
    private void switchBaby(long babyId) {
        // Used for tab selection, avatar-list clicks, push messages and family reloads, so it must
        // cope with ids that are not in babyList.
        LogUtils.info(tag, "switchBaby-->" + babyId);
        // This is the tab of the baby being switched to; it is given the selected look (dark name,
        // visible state area, scrolling name), the reverse of onTabUnselected.
        TabLayout.Tab oldTab = findTab(babyId);
        // The firmware check runs before the list lookup, so it is sent even for an id that the
        // early return below then rejects.
        presenter.loadWatchUpInfo(context, babyId);//检测固件更新
        if (oldTab != null) {
            setTabNameColor(oldTab, getResources().getColor(R.color.text_color_drak_gray));
            setTabStateVisible(oldTab, true);
            setTabMarquee(oldTab, true);
        }
        // An id missing from the current family stops the switch here, after the tab styling,
        // leaving the previous selection and AppSettings untouched.
        BabyBean baby = babyList.get(babyId);
        if (baby == null) {
            return;
        }
        //存储当前babyid
        AppSettings.getInstance(context).insertBaby(baby);
        // The baby is written to AppSettings before selectedBabyId changes; updateFunctionStates
        // and onItemClick read the current baby from there.
        selectedBabyId = baby.getId();
        ImageLoadUtil.loadUserAvatar(context, baby, mBabyChooseHead);
        mToolbar.getIvLeft().setVisibility(View.VISIBLE);
        ImageLoadUtil.loadUserAvatar(context, baby, mToolbar.getIvLeft());
        // The toolbar's left image is reused as a round avatar, with the margin converted from 6dp
        // to pixels for the screen density.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(mToolbar.getIvLeft().getLayoutParams());
        int margin = (int) CommonUtils.dpToPx(context, 6);
        param.setMargins(margin, margin, margin, margin);
        mToolbar.getIvLeft().setLayoutParams(param);
        mBabyChooseName.setText(baby.getName());
        mUnbindWatch.setText(String.format("解除(%s)与手表的绑定", baby.name));
        presenter.loadKidWatchStatus(baby.getId());

        // The online flag is taken from the cached state when one exists; with no cached state,
        // watchOnline keeps its value from the previously shown baby until the presenter reports
        // again.
        BabyStateBean babyState = CacheManager.getInstance(context).getBabyState(baby.getId());
        if (babyState != null) {
            watchOnline = babyState.getOnline() == 1;
        }
        // Badges and the online state are refreshed after the new baby is stored, because
        // refreshFriendRequests and updateFunctionStates read the stored selection.
        refreshFriendRequests();
        setWatchOnline(watchOnline);
        updateTabState(babyState);
    }

    /**
     * Reconciles the tab strip with babyList in one pass: it adds missing tabs, renames surviving
     * ones and removes stale ones. It needs restoreSelectedBaby to have run first, because it
     * reads babyList.get(selectedBabyId) and uses the result without a null check.
     */
    private void updateBabiesTab() {
        if (babyList == null || babyList.size() == 0) {
            return;
        }
        //当前选中宝贝
        LogUtils.info(tag, "kidlog=updateBabiesTab当前选择" + selectedBabyId);
        // Header, unbind label, AppSettings and the avatar adapter are brought in line with the
        // selected baby before the tabs are reconciled.
        BabyBean baby = babyList.get(selectedBabyId);
        ImageLoadUtil.loadUserAvatar(context, baby, mBabyChooseHead);
        mBabyChooseName.setText(baby.getName());
        mUnbindWatch.setText(String.format("解除(%s)与手表的绑定", baby.name));
        AppSettings.getInstance(context).insertBaby(baby);
        babyAdapter.setBabies(babyList);
        LogUtils.info(tag, "kidlog=" + babyList.toString());
        //计算已存在的的tab
        LongSparseArray<TabLayout.Tab> tabList = new LongSparseArray<>(1);
        // Maps every existing tab by the baby id stored in its tag; addTab sets each tag as a
        // Long, which the cast here relies on.
        for (int i = 0; i < babyChooseHeadTabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = babyChooseHeadTabLayout.getTabAt(i);
            tabList.put((Long) tabAt.getTag(), tabAt);
        }
        //遍历现存的宝贝，查找tab是否存在
        for (int i = 0; i < babyList.size(); i++) {
            // Worked example: with tabs for ids {1, 2, 3} and babies {2, 4}, tab 2 is renamed and
            // removed from the map, a tab is added for 4, and tabs 1 and 3 remain in the map to be
            // deleted below.
            BabyBean listedBaby = babyList.valueAt(i);
            if (!tabList.containsKey(listedBaby.getId())) {
                //不存在就添加
                addBabyTab(listedBaby);
            } else {
                //存在就更新名字信息
                TabLayout.Tab t = tabList.get(listedBaby.getId());
                // Removing matched entries leaves only the tabs whose baby is no longer in the
                // family.
                tabList.remove(listedBaby.getId());
                setTabName(t, listedBaby.getName());
            }
        }
        //移除过时无效的tab
        if (tabList.size() > 0) {
            // Tabs left in the map belong to babies that are no longer bound and are removed from
            // the strip.
            for (int i = 0; i < tabList.size(); i++) {
                babyChooseHeadTabLayout.removeTab(tabList.valueAt(i));
            }
            tabList.clear();
        }
    }

    /**
     * Fills one tab's status area: the online badge when the watch reports offline (0), otherwise
     * the battery icon, colour and percentage.
     */
    private void updateTabPower(TabLayout.Tab tab, BabyStateBean state) {
        if (tab == null) {
            return;
        }

        View tabCustomView = tab.getCustomView();

        if (tabCustomView == null) {
            return;
        }

        ImageView ivChangeState = tabCustomView.findViewById(R.id.tab_item_iv_change_state);
        TextView tvPower = tabCustomView.findViewById(R.id.tab_item_tv_power);

        // Online 0 shows only the online badge; any other value shows the power block instead.
        if (state.getOnline() == 0) {
            tabCustomView.findViewById(R.id.tab_item_state_online).setVisibility(View.VISIBLE);
            tabCustomView.findViewById(R.id.tab_item_state_power).setVisibility(View.GONE);
        } else {
            tabCustomView.findViewById(R.id.tab_item_state_online).setVisibility(View.GONE);
            tabCustomView.findViewById(R.id.tab_item_state_power).setVisibility(View.VISIBLE);

            // Charging takes priority over the level: a charging watch gets the charge icon in
            // green whatever its percentage.
            if ("charge on".equals(state.getChargeState())) {
                //在充电中
                ivChangeState.setImageResource(R.mipmap.power_charge);
                setTabPowerColor(tab, getResources().getColor(R.color.theme_green));
            } else {
                //非充电状态
                if (state.getPower() < 20) {
                    // Not charging and below 20 gives the low icon in red. For example, power 15
                    // shows red "15%" and power 20 shows the full icon, because the test is a
                    // strict less-than.
                    ivChangeState.setImageResource(R.mipmap.power_low);
                    setTabPowerColor(tab, getResources().getColor(R.color.color_peach_red));
                } else {
                    ivChangeState.setImageResource(R.mipmap.power_full);
                    setTabPowerColor(tab, getResources().getColor(R.color.colorFF7ED321));
                }
            }

            tvPower.setText(state.getPower() + "%");
        }
    }

    /**
     * Ignores a null state and states for babies with no tab, so callers can pass cache lookups
     * directly.
     */
    private void updateTabState(BabyStateBean state) {
        if (state == null) {
            return;
        }

        TabLayout.Tab tab = findTab(state.getBabyId());
        if (tab == null) {
            return;
        }

        updateTabPower(tab, state);
    }

    private void setTabName(TabLayout.Tab tab, String babyName) {
        if (tab == null || tab.getCustomView() == null) {
            return;
        }

        TextView tvName = tab.getCustomView().findViewById(R.id.tv_name);
        tvName.setText(babyName);
    }

    /**
     * The strip switches to scrollable from the fifth tab on. For example, four tabs stay
     * fixed-width, and adding a fifth makes the strip scroll.
     */
    private void addTab(TabLayout.Tab tab, Object id) {
        tab.setTag(id);
        babyChooseHeadTabLayout.addTab(tab);
        if (babyChooseHeadTabLayout.getTabCount() > 4) {
            babyChooseHeadTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            babyChooseHeadTabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
    }

    /**
     * The hasTab check keeps a second tab from being created for an id that already has one.
     */
    private void addBabyTab(BabyBean baby) {
        if (hasTab(baby.getId())) {
            return;
        }

        // Inflated with no parent, because TabLayout attaches the custom view itself. New tabs
        // start with the grey unselected name colour.
        View tabCustomView = LayoutInflater.from(context).inflate(R.layout.view_chat_fragment_tab, null, false);
        TextView tabNameView = tabCustomView.findViewById(R.id.tv_name);
        tabNameView.setText(baby.getName());
        tabNameView.setTextColor(getResources().getColor(R.color.text_color_gray));

        addTab(babyChooseHeadTabLayout.newTab().setCustomView(tabCustomView), baby.getId());
    }

    /**
     * Besides the two text buttons, recomputes the whole function grid, since online state changes
     * the status of every entry still below 2.
     */
    private void setWatchOnline(boolean online) {
        setViewEnabled(mTvSupperCall, online);
        setViewEnabled(mShutDownWatch, online);
        watchOnline = online;
        updateFunctionStates(online);
    }

    /**
     * 获取宝贝的状态.
     *
     * @param loadWithCheck 为 true 时才刷新
     */
    private void fetchBabyState(boolean loadWithCheck) {
        // Does work only when called with true: it then requires a network connection, reloads the
        // family and refreshes the selected baby's tab from cached state.
        if (loadWithCheck) {
            //有网络直接更新数据，没网络直接忽略
            if (!CommonUtils.isNetworkAvailable(getActivity())) {
                return;
            }
            // The family reload is asynchronous, so the tab refresh below uses whatever state is
            // cached at this moment.
            requestFamilyInfo();
            LogUtils.debug(tag, "kidlog=获取家庭中的宝贝");
            BabyBean baby = null;
            // LongSparseArray.get returns null for a missing key, and the null check below handles
            // a selection that is no longer in the list.
            try {
                baby = babyList.get(selectedBabyId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (baby == null) {
                return;
            }
            // Cached state for the selected baby only; other tabs are refreshed by their own
            // events.
            BabyStateBean newState = CacheManager.getInstance(context).getBabyState(baby.getId());
            updateTabState(newState);
        }
    }

    /**
     * Recolours only the percentage text of a tab, not the icon.
     */
    private void setTabPowerColor(TabLayout.Tab tab, int color) {
        if (tab == null || tab.getCustomView() == null) {
            return;
        }

        TextView textView = tab.getCustomView().findViewById(R.id.tab_item_tv_power);
        textView.setTextColor(color);
    }

    private void setTabNameColor(TabLayout.Tab tab, int color) {
        if (tab == null || tab.getCustomView() == null) {
            return;
        }

        TextView textView = tab.getCustomView().findViewById(R.id.tv_name);
        textView.setTextColor(color);
    }

    /**
     * Chooses which baby to show after a reload: the only baby, else the one stored in AppSettings
     * if it is still bound, else the lowest id. The caller guarantees babyList is not empty.
     */
    private void restoreSelectedBaby() {
        //选中上一次的宝贝或则第一个(上一次参数有可能是被删除的宝贝)
        babyFound = false;

        // A single baby is always selected and stored, whatever was saved before.
        if (babyList.size() == 1) { //只有一个就自动选中它
            selectedBabyId = babyList.keyAt(0);
            AppSettings.getInstance(context).insertBaby(babyList.valueAt(0));
            return;
        }
        // When nothing was saved, the lowest-id baby is stored first, so the second read below
        // returns a baby.
        currentBaby = AppSettings.getInstance(context).getCurrentBaby();
        if (currentBaby == null) {
            AppSettings.getInstance(context).insertBaby(babyList.valueAt(0));
        }
        currentBaby = AppSettings.getInstance(context).getCurrentBaby();
        // Worked example: babies {5, 9}, saved baby 9 gives selection 9; saved baby 12, which has
        // since been unbound, finds no match and falls back to 5.
        for (int i = 0; i < babyList.size(); i++) {
            if (babyList.keyAt(i) == currentBaby.getId()) {
                babyFound = true;
                selectedBabyId = babyList.keyAt(i);
                break;
            }
        }
        LogUtils.info(tag, "kidlog宝贝还在");
        if (!babyFound) {
            selectedBabyId = babyList.keyAt(0);
            AppSettings.getInstance(context).insertBaby(babyList.valueAt(0));
        }
    }

    /**
     * Linear search by the Long tag; returns null when the strip is unbound or no tab carries the
     * id.
     */
    private TabLayout.Tab findTab(long babyId) {
        if (babyChooseHeadTabLayout == null) {
            return null;
        }

        TabLayout.Tab tab;
        int tabCount = babyChooseHeadTabLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            tab = babyChooseHeadTabLayout.getTabAt(i);
            if ((long) tab.getTag() == babyId) {
                return tab;
            }
        }
        return null;
    }

    /**
     * Sets up the horizontal avatar list, whose clicks switch babies the same way as selecting a
     * tab.
     */
    private void initBabyRecycler() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mBabyRecycleView.setLayoutManager(mLayoutManager);
        babyAdapter = new BabysRecyViewAdapter(context);
        mBabyRecycleView.setAdapter(babyAdapter);
        // The clicked position is turned into a baby id through the adapter's own data, which
        // updateBabiesTab fills with babyList.
        babyAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                BabyBean baby = babyAdapter.getBaby(position);
                long babyId = baby.getId();
                switchBaby(babyId);

            }
        });
        // The fragment listens to tab selection itself; onTabSelected calls switchBaby with the
        // tab's tag.
        babyChooseHeadTabLayout.addOnTabSelectedListener(this);
    }

    /**
     * Compares against each tab's tag, with a null tab treated as id 0.
     */
    private boolean hasTab(long babyId) {
        TabLayout.Tab tab;
        for (int i = 0; i < babyChooseHeadTabLayout.getTabCount(); i++) {
            tab = babyChooseHeadTabLayout.getTabAt(i);
            if (babyId == (long) (tab != null ? tab.getTag() : 0L)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only selected tabs scroll their name; onTabUnselected turns this off.
     */
    private void setTabMarquee(TabLayout.Tab tab, boolean marquee) {
        if (tab == null || tab.getCustomView() == null) {
            return;
        }
        MarqueeTextView textView = tab.getCustomView().findViewById(R.id.tv_name);
        textView.setMarquee(marquee);
    }

    /**
     * Recomputes each grid entry's status in two steps: support flags from the current baby set a
     * status of 3 when unsupported, or 1 or 2 when supported; then every status below 2 is
     * replaced by 0 when online or 1 when offline. Statuses 2 and 3 do not depend on the
     * connection.
     */
    private void updateFunctionStates(boolean isOnline) {
        // The current baby is read from AppSettings with no null check, so a baby must be stored
        // there before this runs.
        BabyBean babyBean = AppSettings.getInstance(context).getCurrentBaby();
        FunctionBean functionBean;
        int showStatus;

        for (int i = 0; i < functions.size(); i++) {
            functionBean = functions.get(i);
            // Entries with no case below keep their existing status, so an entry at 0 or 1 is
            // still toggled by the online step.
            showStatus = functionBean.getIsOut();

            // Ids match the entries built in initViews; for example 22 is the video-call entry and
            // 17 the recharge entry.
            switch (functionBean.getId()) {
                case 22: {
                    if (!babyBean.isSupportVideoCall()) {
                        showStatus = 3;
                    } else {
                        showStatus = 1;
                    }
                }
                break;
                case 3: {
                    if (!babyBean.isSupportAutoAnswer()) {
                        showStatus = 3;
                    } else {
                        showStatus = 2;
                    }
                }
                break;
                case 6: {
                    if (!babyBean.isSupportAlarm()) {
                        showStatus = 3;
                    } else {
                        showStatus = 2;
                    }
                }
                break;
                case 9: {
                    if (!babyBean.isSupportSport()) {
                        showStatus = 3;
                    } else {
                        showStatus = 2;
                    }
                }
                break;
                case 14: {
                    if (!babyBean.isSupportSmsManage()) {
                        showStatus = 3;
                    } else {
                        showStatus = 2;
                    }
                } break;
                case 20:{
                    if (!babyBean.isSupportStory()) {
                        showStatus = 3;
                    } else {
                        showStatus = 2;
                    }
                } break;
                case 21: {
                    if (!babyBean.isSupportMusic()) {
                        showStatus = 3;
                    } else {
                        showStatus = 2;
                    }
                } break;
                case 17: {
                    if (!babyBean.isSupportRecharge()) {
                        showStatus = 3;
                    } else {
                        showStatus = 1;
                    }
                }
                break;
                case 18: {
                    if (!babyBean.isSupportGameCenter()) {
                        showStatus = 3;
                    } else {
                        showStatus = 2;
                    }
                }
                break;
            }

            // Worked example for id 22, supported, watch offline: the status goes to 1, the online
            // step keeps it at 1, and the row is notified. When the watch comes online, 1 becomes
            // 0.
            if (functionBean.getIsOut() != showStatus) {
                functionBean.setIsOut(showStatus);
                functionAdapter.notifyItemChanged(i);
            }
            // This second step also runs when nothing changed, so each entry below 2 is redrawn on
            // every call.
            if (functionBean.getIsOut() < 2) {
                functionBean.setIsOut(isOnline ? 0 : 1);
                functionAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * 进入定位模式
     */
    private void openLocateMode() {
        // Opens the location-mode screen as a detail fragment.
        launchDetailsFragment(LocationModeFragment.class);
    }

    /**
     * Only the first state in the response is used, and only if it belongs to the baby stored in
     * AppSettings. Any other response is ignored.
     */
    public void onBabyStateResponse(ResponseBabyStateBean respBean) {
        BabyBean currentBaby = AppSettings.getInstance(context).getCurrentBaby();
        if (currentBaby == null) {
            return;
        }

        if (respBean == null || respBean.data == null || respBean.data.size() <= 0) {
            return;
        }

        BabyStateBean baby = respBean.data.get(0);
        if (baby == null) {
            return;
        }

        // A response for a baby that is no longer current must not change the online state of the
        // one on screen.
        if (baby.getBabyId() != currentBaby.getId()) {
            return;
        }

        setWatchOnline(baby.getOnline() == 1);
    }

    /**
     * Wires click handling for the grid and the text buttons. It uses functionAdapter, which
     * initViews creates, so initViews must run before this.
     */
    @Override
    @SuppressWarnings("Anonymous")
    @SuppressLint("ClickableViewAccessibility")
    protected void initListeners() {
        super.initListeners();

        // The grid reports clicks to onItemClick, while the avatar list has its own listener from
        // initBabyRecycler.
        functionAdapter.setOnItemClickListener(this);

        //模式设置
        mTvLocateMode.setOnClickListener(this);

        //关闭手表
        mShutDownWatch.setOnClickListener(this);

        //解绑手表
        mUnbindWatch.setOnClickListener(this);

        //超能听
        mTvSupperCall.setOnClickListener(this);

        mBabyChooseHead.setOnClickListener(this);
        mBabyChooseHeadLayout.setOnClickListener(this);

        // Returning true consumes every touch on the loading overlay, so the content beneath
        // cannot be tapped while it is visible.
        mLayoutLoading.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The left toolbar image starts empty and circular; switchBaby later loads the baby's
        // avatar into it.
        mToolbar.getIvLeft().setShowCircle(true);
        mToolbar.getIvLeft().setImageDrawable(null);
        mToolbar.getIvLeft().setOnClickListener(this);
    }

    /**
     * 获取家庭信息结果
     *
     * @param bean ResponseFamilyInfoBean
     */
    public void onFamilyInfoResponse(ResponseFamilyInfoBean bean) {
        // The overlay is hidden before any branch, so it never stays up after a response, whether
        // it succeeded or failed.
        setLoadingVisible(false);

        //加载失败
        if (bean == null || bean.getErrcode() != 0) {
            // A server error code with a known message resource shows that message; anything else,
            // including a null response, shows the generic load-failed text.
            if (bean != null) {
                int errRes = ErrorMessages.getResId(bean.errcode);
                if (errRes > 0) {
                    showToastRes(errRes);
                    return;
                }
            }
            showToast(getString(R.string.loadFailed));
            return;
        }

        // A family with no family info sends the user to the binding hint screen rather than
        // showing an empty config page.
        FamilyBean family = bean.getData();
        if (family == null || family.getFamilyInfo() == null) {
            LogUtils.debug(tag, "onGetFamily: 跳转 BindingHintActivity.class");
            launchActivity(BindingHintActivity.class);
            return;
        }


        // An empty list of bound babies swaps in the "no baby" layout and hides the avatar,
        // leaving babyList and the tabs as they were.
        List<BabyBean> newBabyList = family.getBindBabies();

        if (newBabyList == null || newBabyList.size() <= 0) {
            //未绑定宝贝
            mLayoutBabyNullInfo.setVisibility(View.VISIBLE);
            mLayoutBabyConfig.setVisibility(View.GONE);
            mToolbar.getIvLeft().setVisibility(View.GONE);
            return;
        }
        mLayoutBabyNullInfo.setVisibility(View.GONE);
        mLayoutBabyConfig.setVisibility(View.VISIBLE);
        // The list is rebuilt from scratch, so babies that have been unbound disappear; duplicate
        // ids in the response collapse to the last one.
        babyList.clear();
        for (BabyBean newBaby : newBabyList) {
            babyList.put(newBaby.getId(), newBaby);
        }
        LogUtils.info(tag, "kidlog=当前选择" + selectedBabyId);
        // Selection must be resolved before updateBabiesTab, which reads
        // babyList.get(selectedBabyId).
        restoreSelectedBaby();
        updateBabiesTab();
        mToolbar.getIvLeft().setVisibility(View.VISIBLE);
        // After restoreSelectedBaby the selected id is always a key in babyList, so baby is
        // expected to be non-null here.
        BabyBean baby = babyList.get(selectedBabyId);
        AppSettings.getInstance(context).insertBaby(baby);
        if (baby != null) {
            String token = CommonUtils.getToken(context);
            presenter.loadBabyState(token, baby.id);
            presenter.loadKidWatchStatus(baby.id);
            refreshFriendRequests();
        }
        // switchBaby applies the header, tab styling, online state and grid states for the
        // resolved selection.
        switchBaby(selectedBabyId);

    }

    /**
     * Builds the toolbar, the three-column function grid and its entries, then the avatar list,
     * and finally subscribes the presenter to bus events.
     */
    @SuppressWarnings("Anonymous")
    @Override
    protected void initViews() {
        super.initViews();

        // The avatar slot stays hidden until a family with babies has loaded.
        mToolbar.getIvLeft().setVisibility(View.GONE);
        mToolbar.getIvRight().setVisibility(View.VISIBLE);
        mToolbar.getIvRight().setImageResource(R.drawable.ic_add_dark);
        babyChooseHeadTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.text_color_drak_gray));
        babyChooseHeadTabLayout.setBackgroundColor(getResources().getColor(R.color.theme_color_hero));
        mToolbar.getIvRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScanner(v);
            }
        });

        // Three columns with no gap handling, so items are not moved on their own to fill holes.
        functionAdapter = new FunctionsAdapter(context);
        functionLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        functionLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mFunctionList.setLayoutManager(functionLayoutManager);
        mFunctionList.setAdapter(functionAdapter);
        // Grid scroll state is not saved or restored, and item change animations are turned off,
        // so the frequent notifyItemChanged calls redraw without flicker.
        mFunctionList.setSaveEnabled(false);
        mFunctionList.setItemAnimator(null);

        // When scrolling state changes, span assignments are recomputed, keeping the staggered
        // layout consistent after rows change.
        mFunctionList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                functionLayoutManager.invalidateSpanAssignments();
            }
        });

        //初始化设置开关
        blockStrangerFunction = new FunctionBean(
                1,
                getString(R.string.blockStranger),
                R.mipmap.set_icon_lanjie_normal,
                InterceptcallingFragment.class, true, 0,
                2);

        //呼叫自动接听
        autoAnswerFunction = new FunctionBean(
                3,
                getString(R.string.autoAnswer), R.mipmap.set_icon_jieting_normal,
                AutoAnswerFragment.class, true, 0,
                2);

        //课堂模式
        classModeFunction = new FunctionBean(
                7,
                getString(R.string.classMode),
                R.mipmap.set_icon_ketang_normal,
                SenceModelFragment.class, true, 0,
                2);

        //短信收取
        smsFunction = new FunctionBean(
                14,
                getString(R.string.smsCollection),
                R.mipmap.set_icon_sms_collection,
                SmsFragment.class, true, 0,
                2
        );

        gameFunction = new FunctionBean(
                18,
                getString(R.string.gameCenter),
                R.mipmap.set_icon_game_center,
                GameFragment.class, true, 1,
                2
        );

        autoShutdownFunction = new FunctionBean(
                16,
                getString(R.string.autoOnOff),
                R.mipmap.set_icon_guanji,
                AutoShutDownFragment.class, true, 0,
                2);

        // The order of this list is the order shown in the grid. Entries with a null class (ids
        // 19, 22, 12, 13) are handled directly in onItemClick rather than by opening a fragment.
        functions = new ArrayList<>();
        functions.add(new FunctionBean(19, getString(R.string.call), R.mipmap.set_icon_call_phone, null, false, 0, 2));
        functions.add(new FunctionBean(22, getString(R.string.videoCall), R.mipmap.set_icon_video_call_phone, null, false, 0, 1));
        functions.add(new FunctionBean(0, getString(R.string.addressBook), R.mipmap.set_icon_m_normal, ContactsFragment.class, false, 0, 2));
        functions.add(blockStrangerFunction);
        functions.add(new FunctionBean(2, getString(R.string.callRecords), R.mipmap.set_icon_tonghua_normal, CallRecordFragment.class, false, 0, 2));
        functions.add(autoAnswerFunction);
        functions.add(new FunctionBean(4, getString(R.string.superCall), R.mipmap.set_icon_super_normal, LocationModeFragment.class, false, 0, 1));
        functions.add(new FunctionBean(5, getString(R.string.friend), R.mipmap.set_icon_haoyou_normal, FriendFragment.class, false, 0, 2));
        functions.add(new FunctionBean(6, getString(R.string.alarmClock), R.mipmap.set_icon_naozhong_normal, AlarmClockFragment.class, false, 0, 3));
        functions.add(classModeFunction);
        functions.add(new FunctionBean(8, getString(R.string.locationMode), R.mipmap.set_icon_location_normal, LocationModeFragment.class, false, 0, 2));
        functions.add(new FunctionBean(9, getString(R.string.sport), R.mipmap.set_icon_yundong_normal, SportFragment.class, false, 0, 2));
        functions.add(new FunctionBean(10, getString(R.string.phrase), R.mipmap.set_icon_kuaijie_normal, TextTemplatesFragment.class, false, 0, 2));
        functions.add(new FunctionBean(17, getString(R.string.recharge), R.mipmap.set_icon_rechage, RechargeFragment.class, false, 0, 1));
        functions.add(smsFunction);
        functions.add(new FunctionBean(15, getString(R.string.wifiSetting), R.mipmap.set_icon_wifi_normal, WifiSettingsFragment.class, false, 0, 1));
        functions.add(gameFunction);
        functions.add(new FunctionBean(20, getString(R.string.story), R.mipmap.set_icon_story, StoryActivity.class, false, 0, 2));
        functions.add(new FunctionBean(21, getString(R.string.music), R.mipmap.set_icon_music, StoryActivity.class, false, 0, 2));
        //固件升级
        functions.add(new FunctionBean(11, getString(R.string.firmwareUpdate), R.mipmap.set_icon_upwatch_normal, WatchUpdateFragment.class, false, 0, 1));
        functions.add(new FunctionBean(12, getString(R.string.shutdownRemotely), R.mipmap.set_icon_guanji, null, false, 0, 1));
        functions.add(new FunctionBean(13, getString(R.string.unbindWatch), R.mipmap.set_icon_unbind_normal, null, false, 0, 2));
        functions.add(autoShutdownFunction);
        // The adapter gets the same list instance, so the setIsOut and newInfoCount changes made
        // elsewhere show after notifyItemChanged.
        functionAdapter.setItems(functions);

        // Shutdown stays disabled until setWatchOnline reports the watch online.
        setViewEnabled(mShutDownWatch, false);

        initBabyRecycler();

        // Paired with presenter.unsubscribe in onDestroy.
        presenter.subscribeBusEvents();
    }

    /**
     * 获取最新固件结果
     */
    public void onWatchUpResponse(long babyId, ResponGetWatchUpBean watchUpBean) {
        // Shows or clears the firmware badge from the latest version information.
        if (watchUpBean == null || watchUpBean.getData() == null) {
            return;
        }

        // Responses for a baby that is no longer selected are dropped, since the check is sent on
        // every switch and answers can arrive out of order.
        if (selectedBabyId != babyId) {
            //当前选中宝贝已经发生变化
            return;
        }

        // Id 11 is the firmware-update entry; if it is missing from the grid, nothing changes.
        FunctionBean functionBean = findFunction(11);
        int position = -1;
        if (functionBean != null) {
            position = functions.indexOf(functionBean);
        }

        if (position < 0) {
            return;
        }

        // The badge is 1 only when a latest version is given and differs from the current one. For
        // example, "2.1" against "2.0" gives 1, and an empty latest version gives 0.
        WatchUpInfoBean watchUpInfo = watchUpBean.getData();
        if (!TextUtils.isEmpty(watchUpInfo.getVersion())) {
            if (!TextUtils.equals(watchUpInfo.getVersion(), watchUpInfo.getCurrentVesion())) {
                //固件版本未更新，显示新的信息
                setFunctionNewInfo(position, 1);
            } else {
                setFunctionNewInfo(position, 0);
            }
        } else {
            setFunctionNewInfo(position, 0);
        }
    }

    /**
     * 获取宝贝开关状态失败
     */
    public void onKgStatusError(ResponseGetKgStatusCode info) {
        // Failures are only logged; the switches keep their previous values.
        LogUtils.error(tag, "kidlog获取宝贝的开关状态失败: " + info.toString());
    }

    /**
     * Maps each switch flag to the matching entry; only a value of 1 means on, any other value
     * turns the switch off. The response data is used without a null check.
     */
    public void onKgStatusResponse(ResponseGetKgStatusCode info) {
        BabyKgStatusBean kgStatusBean = info.getData(); //成功的信息
        BabyBean currentBaby = BabyHolder.getBaby();

        if (currentBaby == null) {
            return;
        }

        //设置开关按钮
        boolean autoAnswer = kgStatusBean.getAnswerCall() == 1;
        boolean blockStranger = kgStatusBean.getWhiteList() == 1;
        boolean classMode = kgStatusBean.getScenes() == 1;
        boolean autoShutDown = kgStatusBean.getSpof() == 1;
        boolean smsManager = kgStatusBean.getSms() == 1;
        boolean gameCenter = kgStatusBean.getGame() == 1;

        //呼叫自动接听
        setFunctionSwitch(autoAnswerFunction, autoAnswer);

        //拦截陌生来电
        setFunctionSwitch(blockStrangerFunction, blockStranger);

        //课堂模式
        setFunctionSwitch(classModeFunction, classMode);

        //短信收取
        setFunctionSwitch(smsFunction, smsManager);

        //游戏中心
        setFunctionSwitch(gameFunction, gameCenter);

        //定时开关机
        setFunctionSwitch(autoShutdownFunction, autoShutDown);
    }

    /**
     * Despite the name, it also receives successful results, and those are ignored. A failure is
     * shown only if it concerns the baby currently held in BabyHolder.
     */
    public void onBabyOperationFailed(long babyId, boolean success, ResponseBean response) {
        BabyBean currentBaby = BabyHolder.getBaby();

        if (currentBaby == null) {
            return;
        }

        // Failures for other babies are dropped so the user never sees an error about a watch not
        // on screen.
        if (!success && currentBaby.id == babyId) {
            //是当前宝贝
            showToast(ErrorMessages.getErrorMessage(getContext(), response));
        }
    }

    /**
     * 超能听请求结果
     */
    public void onSuperCallResponse(long babyId, boolean success, ResponseBean response) {
        // Each early exit dismisses the loading dialog that requestSuperCall opened.
        BabyBean currentBaby = BabyHolder.getBaby();
        if (currentBaby == null) {
            loadingDialog.dismiss();
            return;
        }
        if (babyId != currentBaby.id) {
            //不是当前宝贝
            loadingDialog.dismiss();
            return;
        }

        // On failure, the dialog is closed and the server's error text is shown; no timer is
        // started.
        if (!success) {
            LogUtils.error(tag, "onSuperCallResponse: 超能听请求失败");
            loadingDialog.dismiss();
            showToast(ErrorMessages.getErrorMessage(getContext(), response));
        } else {
            // On success, the timeout is set to 20000 ms before use, replacing the 30000 default,
            // and a timeout message is scheduled.
            LogUtils.log(tag, String.format("超能听http请求成功%s",timeFormat.format(System.currentTimeMillis())),null);
            //发送超能听超时定时器
            timeoutMillis = 1000 * 20;
            // If no confirmation arrives within 20 s, handleMessage shows a network error, closes
            // the dialog and ends the window.
            timeoutHandler.sendEmptyMessageDelayed(0x0D05, timeoutMillis);
            //记录超能听发起时间窗口
            long startTime = System.currentTimeMillis();
            // The window closes at the same moment the timeout fires. For a request at t = 0 the
            // window is [0, 20000].
            long endTime = startTime + timeoutMillis;
            superCallWindow.setWindow(babyId, startTime, endTime);
        }

    }

    /**
     * Handles a push for a known baby by switching to it and opening the screen for its message
     * code. It always ends with a state refresh, even when the message is empty or unknown.
     */
    public void onPushMessage(Map<String, Object> message) {
        if (message != null && message.size() > 0) {
            // Both values are cast straight to String, so the push map is expected to carry them
            // as strings.
            String code = (String) message.get("code");
            String babyId = (String) message.get("babyId");

            if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(babyId)) {
                long babyIdLong;
                // A malformed id becomes -1, which the check below treats as "no baby".
                try {
                    babyIdLong = Long.valueOf(babyId);
                } catch (NumberFormatException e) {
                    LogUtils.printError(tag, e);
                    babyIdLong = -1;
                }

                // Pushes for babies not in the current family are ignored, apart from the state
                // refresh at the end.
                if (babyIdLong != -1 && babyList.containsKey(babyIdLong)) {
                    //该宝贝存在
                    switchBaby(babyIdLong);

                    // Codes with no case here still switch the selected baby but open no screen.
                    switch (code) { //根据消息类别来更新页面
                        //好友请求
                        case "12":
                            //跳转好友请求页面
                            launchDetailsFragmentWithBundle(FriendFragment.class, null);
                            break;
                        //收到短信
                        case "15": {
                            FunctionBean functionBean = smsFunction;
                            launchDetailsFragmentWithBundle(functionBean.clazz, functionBean.getBundle());
                        }
                        break;
                        //运动修改
                        case "16": {
                            launchDetailsFragmentWithBundle(SportFragment.class, null);
                        }
                        break;
                    }
                }
            }
        }

        // fetchBabyState with true reloads the family and the tab state when a network is
        // available.
        fetchBabyState(true);
    }

    /**
     * Linear scan that returns the first entry with the id, or null.
     */
    public FunctionBean findFunction(int id) {
        for (FunctionBean functionBean : functions) {
            if (functionBean.getId() == id) {
                return functionBean;
            }
        }

        return null;
    }

    /**
     * Sets the badge count of one grid entry; out-of-range positions are ignored.
     */
    public void setFunctionNewInfo(int position, int newInfoCount) {
        if (position < functionAdapter.getItemCount() && position >= 0) {
            FunctionBean functionBean = functionAdapter.getItem(position);
            if (functionBean != null) {
                functionBean.newInfoCount = newInfoCount;
            }

            // The row is redrawn even when the adapter returned no item for the position.
            functionAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Dispatches grid clicks by function id: a few ids trigger direct actions, and the rest pass a
     * support check before opening their detail screen.
     */
    @Override
    public void onItemClick(View v, int position) {
        FunctionsAdapter adapter = functionAdapter;

        if (adapter == null) {
            return;
        }

        // Ids are fixed by the entries built in initViews, so the switch does not depend on grid
        // order.
        FunctionBean bean = adapter.getItem(position);

        switch (bean.getId()) {
            // Super call (id 4) and remote shutdown (id 12) require the watch to be online;
            // otherwise only the offline toast is shown.
            case 4:
                if (watchOnline) {
                    onSuperCallClicked();
                } else {
                    showToast(getString(R.string.watchOffline));
                }
                break;
            // Voice call needs a selected baby; the presenter places the call.
            case 19:
                final BabyBean selectedBaby = BabyHolder.getBaby();
                if (selectedBaby == null) {
                    return;
                }
                presenter.callBabyPhone(context, selectedBaby);

                break;
            // Video call checks the phone numbers inside startVideoCall.
            case 22:
                startVideoCall();
                break;
            case 13:
                unbindWatch();
                break;
            case 12:
                if (watchOnline) {
                    shutdownWatch();
                } else {
                    showToast(getString(R.string.watchOffline));
                }
                break;
            // Story (20) and music (21) open the same activity with a music flag of false or true.
            // The support check blocks only when a baby is stored and lacks the feature.
            case 20: {
                {
                    BabyBean b = AppSettings.getInstance(context).getCurrentBaby();
                    if (b != null && !b.isSupportStory()) {
                        showErrorDialog(getString(R.string.watchNotSupport),null);
                        return;
                    }
                }
                StoryActivity.start(context,false);
            } break;
            case 21: {
                {
                    BabyBean b = AppSettings.getInstance(context).getCurrentBaby();
                    if (b != null && !b.isSupportMusic()) {
                        showErrorDialog(getString(R.string.watchNotSupport),null);
                        return;
                    }
                }
                StoryActivity.start(context,true);
            } break;
            // Every other id first passes its support check, then opens its detail class with its
            // bundle, if it has a class.
            default: {
                // The support checks return early with an error dialog, so an unsupported feature
                // never opens its screen; the alarm uses its own message.
                switch (bean.getId()) {
                    case 3: {
                        BabyBean b = AppSettings.getInstance(context).getCurrentBaby();
                        if (b != null && !b.isSupportAutoAnswer()) {
                            showErrorDialog(getString(R.string.watchNotSupport),null);
                            return;
                        }
                    } break;
                    case 6: {
                        BabyBean b = AppSettings.getInstance(context).getCurrentBaby();
                        if (b != null && !b.isSupportAlarm()) {
                            showErrorDialog(getString(R.string.onlyWatchSetAlarmTip),null);
                            return;
                        }
                    } break;
                    case 9: { //锻炼
                        BabyBean b = AppSettings.getInstance(context).getCurrentBaby();
                        if (b != null && !b.isSupportSport()) {
                            showErrorDialog(getString(R.string.watchNotSupport),null);
                            return;
                        }
                    } break;
                    case 14: { //短信收取
                        BabyBean b = AppSettings.getInstance(context).getCurrentBaby();
                        if (b != null && !b.isSupportSmsManage()) {
                            showErrorDialog(getString(R.string.watchNotSupport),null);
                            return;
                        }
                    } break;

                    case 18: { //游戏中心
                        BabyBean b = AppSettings.getInstance(context).getCurrentBaby();
                        if (b != null && !b.isSupportGameCenter()) {
                            showErrorDialog(getString(R.string.watchNotSupport),null);
                            return;
                        }
                    } break;
                    case 17: { //充值
                        BabyBean b = AppSettings.getInstance(context).getCurrentBaby();
                        if (b != null && !b.isSupportRecharge()) {
                            showErrorDialog(getString(R.string.watchNotSupport),null);
                            return;
                        }
                    } break;
                }

                // An entry with a null class and no case above does nothing when tapped.
                if (bean.clazz != null) {
                    launchDetailsFragmentWithBundle(bean.clazz, bean.getBundle());
                }

            }
            break;
        }
    }

    /**
     * Sticky delivery means the last network-change marker reaches this method when it registers,
     * even if it was posted earlier.
     */
    @org.greenrobot.eventbus.Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void hanlderEvenNetWorkChange(EventMarker eventMarker) {
        // Only a visible fragment refreshes, and it calls onResume directly to reload the switch
        // status of the current baby.
        if (isVisible()) {
            fetchBabyState(true);
            onResume();
        }

        // The sticky marker is removed so it is not delivered again on the next registration.
        CommonUtils.removeStickyEvent(eventMarker);
    }

    /**
     * Updates the online state only for the baby on screen, but refreshes any baby's tab from its
     * cached state.
     */
    @SuppressWarnings("unused")
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void hanlderEventBabyOnOffLine(EventBabyOnOffLine eventBabyOnOffLine) {
        if (eventBabyOnOffLine == null || eventBabyOnOffLine.babyOnOffLine == null) {
            return;
        }

        BabyBean baby = BabyHolder.getBaby();
        if (baby == null) {
            return;
        }

        // A status of 1 means online; anything else dims the online-only actions.
        if (baby.id == eventBabyOnOffLine.babyOnOffLine.babyId) {
            setWatchOnline(eventBabyOnOffLine.babyOnOffLine.status == 1);
        }

        // The tab update reads the cache, not the event, so it shows whatever state the cache
        // holds for that baby.
        updateTabState(CacheManager.getInstance(context).getBabyState(eventBabyOnOffLine.babyOnOffLine.babyId));
    }

    /**
     * Sticky, so a pending event is handled on the next registration; it is removed before the
     * family reload so it runs once.
     */
    @SuppressWarnings("unused")
    @org.greenrobot.eventbus.Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void hanlderEventNotiBabyConfigFragmentFamilyUpdate(EventDisconnected eventDisconnected) {
        if (eventDisconnected == null) {
            return;
        }

        CommonUtils.removeStickyEvent(eventDisconnected);
        requestFamilyInfo();

    }

    /**
     * Receives the watch's confirmation for a super call. The loading dialog and the timeout are
     * cleared for any event, including one for another baby, before the checks below decide
     * whether to call.
     */
    @SuppressWarnings("unused")
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void hanlderEventSuperCall(EventSuperCall eventSuperCall) {
        LogUtils.debug(tag, "收到超能听确认，隐藏dialog，开始打电话");
        // The loading dialog is dismissed first, so the blocking state ends even when the event
        // turns out to be invalid or stale.
        loadingDialog.dismiss();
        //有反馈,移除超能听超时定时器
        timeoutHandler.removeMessages(0x0D05);
        // Null events or events with no payload end here, with the dialog already closed.
        if (eventSuperCall == null || eventSuperCall.superCall == null) {
            return;
        }

        final BabyBean baby = BabyHolder.getBaby();
        if (baby == null) {
            return;
        }

        // Confirmations for a baby other than the selected one are ignored.
        if (eventSuperCall.superCall.babyId != baby.id) {
            return;
        }
        // The window test accepts only the baby that made the request and a time no later than the
        // end. Worked example: request at t = 0 and confirmation at 12000 places the call at
        // 12500, 500 ms later on the same handler; a confirmation at 21000 comes after the timeout
        // set the end to 20000, so it is discarded.
        long current = System.currentTimeMillis();
        LogUtils.info(tag, String.format("收到超能听确认 %s  发起超能听时间 %s",
                timeFormat.format(current), timeFormat.format(superCallWindow.getEndTime())));
        //是当前宝贝且仍在时间窗口内
        if (baby.id != superCallWindow.getBabyId() || current > superCallWindow.getEndTime()) {
            LogUtils.error(tag, "放弃本次超能听");
            return;
        }

        //超能听倒数结束，打电话
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.callBabyPhone(context, baby);
            }
        }, 500);

    }

    /**
     * Each call builds a new presenter bound to this fragment.
     */
    @Override
    public BabyConfigPresenter getPresenter() {
        return new BabyConfigPresenter(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The presenter sees every result first, before the edit-result handling below.
        presenter.onChooseResult(requestCode, resultCode, data);

        // -1 is Activity.RESULT_OK, and 888 is the request code passed to
        // BabyEditActivity.show in onClick.
        if (resultCode == -1 && requestCode == 888) {
            // The edited baby is read from the "baby_bean" extra; a missing extra leaves the
            // screen unchanged.
            BabyBean baby = (BabyBean) data.getSerializableExtra("baby_bean");
            LogUtils.info(tag, "kidlog===回来22" + baby);
            if (baby != null) {
                AppSettings.getInstance(context).insertBaby(baby);
                ImageLoadUtil.loadUserAvatar(context, baby, mBabyChooseHead);
                ImageLoadUtil.loadUserAvatar(context, baby, mToolbar.getIvLeft());
                // Stored under selectedBabyId, the baby that was selected when the edit screen
                // opened, so the header, tab, list and adapter all show the edited copy.
                babyList.put(selectedBabyId, baby);
                AppSettings.getInstance(context).insertBaby(baby);
                mBabyChooseName.setText(baby.getName());
                TabLayout.Tab tab = findTab(baby.getId());
                if (tab != null) {
                    setTabName(tab, baby.getName());
                }
                mUnbindWatch.setText(String.format("解除(%s)与手表的绑定", baby.name));
                // The adapter's own map is updated and fully redrawn, because the avatar may have
                // changed.
                babyAdapter.getBabies().put(selectedBabyId, baby);
                babyAdapter.notifyDataSetChanged();
                // Other RxBus listeners are told that a new photo was selected.
                RxBus.getInstance().post("tag_gallery_photo_selected_send");
            }
        }
    }

    /**
     * Handles the text buttons and avatar taps; the avatar, toolbar image and header open the edit
     * screen with request code 888.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_locate_mode:
                openLocateMode();
                break;
            case R.id.tv_supper_call:
                requestSuperCall();
                break;
            case R.id.unbind_watch:
                unbindWatch();
                break;
            case R.id.shutdown_watch:
                shutdownWatch();
                break;
            case R.id.baby_choose_head_layout:
            case R.id.toolbar_iv_left:
            case R.id.baby_choose_head: {
                // Editing is offered only once tabs and babies exist, so BabyEditActivity receives
                // a loaded baby.
                if (babyChooseHeadTabLayout.getTabCount() > 0 && babyList.size() > 0) {
                    BabyEditActivity.show(this, BabyHolder.getBaby(), 888);
                }
            }
            break;
        }
    }

    /**
     * Turns on the header name's marquee after the base class creates the view; onDestroyView
     * turns it off again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        mBabyChooseName.setMarquee(true);
        return contentView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_baby_config;
    }

    /**
     * Releases the presenter's bus subscriptions made in initViews.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unsubscribe();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBabyChooseName.setMarquee(false);
    }

    /**
     * Reloads the switch states on each resume, and also when the network-change handler calls
     * this method directly.
     */
    @Override
    public void onResume() {
        super.onResume();

        BabyBean baby = BabyHolder.getBaby();
        if (baby != null) {
            presenter.loadKidWatchStatus(baby.id);
        }
    }

    /**
     * Registers EventBus here and unregisters it in onStop, so bus events are handled only while
     * the fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        CommonUtils.registerEventBus(this);
        // The null check keeps repeated onStart calls from adding a second RxBus subscription.
        if (eventSubscription == null) {
            eventSubscription = RxBus.getInstance().observeMainEvents()
                    .subscribe(new Action1<RxEvent>() {
                        @Override
                        public void call(RxEvent rxEvent) {
                            LogUtils.debug(tag, "BabyFragment收到rxevent");

                            // Only the "baby_refresh" tag triggers a reload; other RxBus events
                            // are logged and ignored.
                            if (rxEvent.tag.equals("baby_refresh")) {
                                requestFamilyInfo();
                            }
                        }
                    });
        }
    }

    /**
     * Undoes onStart: EventBus is unregistered and the RxBus subscription is disposed and cleared,
     * so it is recreated on the next start.
     */
    @Override
    public void onStop() {
        super.onStop();
        CommonUtils.unregisterEventBus(this);

        if (eventSubscription != null && !eventSubscription.isUnsubscribed()) {
            eventSubscription.unsubscribe();
            eventSubscription = null;
        }
    }

    /**
     * The tag is the baby id that addTab stored; a tab with no tag is ignored.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Long babyId = (Long) tab.getTag();
        LogUtils.info(tag, "onTabSelected: id = " + babyId);
        if (babyId != null) {
            switchBaby(babyId);
        }
    }

    /**
     * Restores the unselected look: grey name, no scrolling, status area hidden.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        setTabMarquee(tab, false);
        setTabNameColor(tab, getResources().getColor(R.color.text_color_gray));
        setTabStateVisible(tab, false);
    }

    /**
     * Reselecting the current tab does nothing.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Sets the friend entry's badge (id 5) from the cached friend check of the selected baby.
     */
    public void refreshFriendRequests() {
        // The baby is read from CacheManager's selection rather than AppSettings.
        BabyBean baby = CacheManager.getInstance(getActivity()).getSelectedBaby();
        String checkFriend = null;
        if (baby != null) {
            checkFriend = CacheManager.getInstance(getActivity()).getCheck(baby.id);
        }
        LogUtils.info(tag, "kidlogcheckFriend=" + checkFriend);
        // With no friend entry in the grid, the method returns without changes.
        final FunctionBean functionBean = findFunction(5);
        int position = -1;

        if (functionBean != null) {
            position = functions.indexOf(functionBean);
        }

        if (position < 0) {
            return;
        }

        //设置新的好友提醒
        if (checkFriend == null || checkFriend.equals("check")) {
            setFunctionNewInfo(position, 0);
        } else { //有新的好友请求
            // This branch runs only when the check string is non-null, which requires a non-null
            // baby, so baby.id is available here.
            List<FriendRequestBean> list = presenter.getFriendRequests(context, baby.id);
            if (list != null && list.size() > 0) {
                for (FriendRequestBean friendRequest : list) {
                    // The badge is set to 1 only when a stored request has a friend_id equal to
                    // the baby's id; with no match, the badge keeps its current value.
                    if (baby.id == friendRequest.friend_id) {
                        setFunctionNewInfo(position, 1);
                        break;
                    }
                }
            }

        }
    }

    /**
     * Public entry point that reloads the family list through requestFamilyInfo.
     */
    public void refreshBabies() {
        requestFamilyInfo();
    }

    public void reloadBabyState() {
        fetchBabyState(false);
    }

    /**
     * Shows the unbind result message only when it concerns the baby currently on screen; null
     * responses and other babies are ignored.
     */
    public void onUnbindResponse(long babyId, ResponseBabyUnbind responseBabyUnbind) {
        BabyBean currentBaby = BabyHolder.getBaby();

        if (responseBabyUnbind == null) {
            return;
        }

        if (currentBaby == null) {
            return;
        }

        if (currentBaby.id != babyId) {
            return;
        }

        showToast(ErrorMessages.getErrorMessage(getContext(), responseBabyUnbind));
    }

    /**
     * Runs the same null and current-baby checks as onUnbindResponse.
     */
    public void onUnbindCheck(long babyId, ResponseBabyUnbind responseBabyUnbind) {
        BabyBean currentBaby = BabyHolder.getBaby();
        if (responseBabyUnbind == null) {
            return;
        }

        if (currentBaby == null) {
            return;
        }

        if (currentBaby.id != babyId) {
            return;
        }

    }

}
