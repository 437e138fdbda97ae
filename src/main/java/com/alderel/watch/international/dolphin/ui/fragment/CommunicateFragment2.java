/*
 * Runs the chat screen between a family's guardians and their bound watches, with one tab for the
 * family group and one tab per bound baby. The presenter loads family info. `onFamilyInfoResult`
 * then builds the tabs, and each tab selection reloads that conversation. Outgoing text, emoticon,
 * voice and image messages are built as a `ChatInfoBean` in the sending state, added to the
 * adapter at once, and then handed to the presenter. Incoming messages and device events arrive
 * through public callbacks: they either go into the open conversation or set a badge, a battery
 * icon or an online marker on the matching tab. The selected tab index and each tab's tag (the
 * family id or a baby id) are the shared state that every send, load and clear path reads.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.LongSparseArray;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;
import com.alderel.watch.international.dolphin.FunctionAdapter;
import com.alderel.watch.international.dolphin.adapter.ChatAdapter;
import com.alderel.watch.international.dolphin.adapter.EmoticonPagerAdapter;
import com.alderel.watch.international.dolphin.cache.ChatStore;
import com.alderel.watch.international.dolphin.db.bean.TcpDeviceEventBean;
import com.alderel.watch.international.dolphin.db.bean.TcpDeviceStateBen;
import com.alderel.watch.international.dolphin.event2.RxBus;
import com.alderel.watch.international.dolphin.model.PersonInfo;
import com.alderel.watch.international.dolphin.presenter.CommunicatePresenter;
import com.alderel.watch.international.dolphin.util.AppSettings;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.FileUtils;
import com.alderel.watch.international.dolphin.util.ImageCaptureUtil;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.util.NotificationHelper;
import com.alderel.watch.international.dolphin.util.ToastHelper;
import com.alderel.watch.international.dolphin.cache2.CacheManager;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.BabyStateBean;
import com.alderel.watch.international.dolphin.module.bean.EmoticonBean;
import com.alderel.watch.international.dolphin.module.bean.FamilyBean;
import com.alderel.watch.international.dolphin.module.bean.FamilyInfoBean;
import com.alderel.watch.international.dolphin.module.bean.MemberInfoBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyStateBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.international.dolphin.module.bean.tcp.BabyOnOffLineBean;
import com.alderel.watch.international.dolphin.module.bean.tcp.ChatInfoBean;
import com.alderel.watch.international.dolphin.ui.activity.BabyInfoActivity;
import com.alderel.watch.international.dolphin.ui.activity.BindingHintActivity;
import com.alderel.watch.international.dolphin.ui.activity.ChatLargePicActivity;
import com.alderel.watch.international.dolphin.ui.activity.ChooseActivity;
import com.alderel.watch.international.dolphin.ui.activity.ParentInfoActivity;
import com.alderel.watch.international.dolphin.ui.activity.VideoCallActivity;
import com.alderel.watch.international.dolphin.ui.activity.VideoPlayActivity;
import com.alderel.watch.international.dolphin.ui.fragment.base.BaseMvpFragment;
import com.alderel.watch.international.dolphin.ui.view.MarqueeTextView;
import com.alderel.watch.international.dolphin.ui.view.RecordVoiceButtom;
import com.alderel.watch.international.dolphin.ui.view.TntToolbar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import vn.masscom.gpskidwatch.R;

/**
 * Fragment that owns the chat list, the input bar with its emoticon and function panels, and the
 * family/baby tab strip. It listens for clicks on the send and voice/text buttons, for tab
 * changes, and for touches on the chat list so it can close open panels.
 */
public class CommunicateFragment2 extends BaseMvpFragment<CommunicatePresenter> implements View.OnClickListener,
        TabLayout.OnTabSelectedListener, View.OnTouchListener {

    /**
     * Request codes that `onActivityResult` uses to send each returning activity to its handler.
     */
    private static final int CAMERA_REQUEST_CODE = 6001;
    private static final int ALBUM_REQUEST_CODE = 6002;
    private static final int CALL_REQUEST_CODE = 200;

    /**
     * Container for the emoticon and function sub-panels; the keyboard/panel switching helpers
     * attach to it.
     */
    @BindView(R.id.panel_root)
    KPSwitchPanelLinearLayout mPanelRoot;

    /**
     * Bound views of the input bar, filled in from the layout given by `getLayoutId`.
     */
    @BindView(R.id.rl_multi_and_send)
    RelativeLayout mRlMultiAndSend;
    @BindView(R.id.btn_send)
    View mBtnSend;
    @BindView(R.id.btn_multimedia)
    ImageView mBtnMultimedia;
    @BindView(R.id.toolbar)
    TntToolbar mToolbar;

    @BindView(R.id.btn_voice_or_text)
    ImageView mBtnVoiceOrText;
    @BindView(R.id.btn_face)
    ImageView mBtnFace;
    @BindView(R.id.et_chat)
    EditText mEtChat;
    @BindView(R.id.btn_voice)
    RecordVoiceButtom mBtnVoice;

    /**
     * Message list; its `LinearLayoutManager` is shared with `ChatAdapter`, which gets it in its
     * constructor.
     */
    @BindView(R.id.chat_content)
    RecyclerView mChatContent;

    /**
     * Emoticon pager, shown when the face button is pressed.
     */
    @BindView(R.id.sub_panel_emotion)
    ViewPager mSubPanelEmotion;
    /**
     * Grid of functions (album, camera, call, video call), shown when the multimedia button is
     * pressed.
     */
    @BindView(R.id.sub_panel_func)
    RecyclerView mSubPanelFunc;

    /**
     * Tab 0 carries the family info id as its tag and every later tab carries a baby id, so
     * `getCurrentBabyId` and `findTabIndex` both depend on this layout.
     */
    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    //判断键盘切换
    private boolean keyboardShowing = false;
    //是否切换到面板上
    private boolean switchToPanel = false;

    /**
     * 0 means the family group tab and greater than 0 means a baby tab. Every send, load and clear
     * maps it to chat type 1 or 3 in the same way.
     */
    private int selectedTabIndex = 0;
    /**
     * Set only by a successful `onFamilyInfoResult`. While it is null, every send and call action
     * returns without doing anything.
     */
    private FamilyBean family;
    /**
     * Created in `initViews`, so any method that can run before it checks for null.
     */
    private ChatAdapter chatAdapter;
    private FunctionAdapter functionAdapter;
    private EmoticonPagerAdapter emoticonAdapter;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private final boolean initialized;
    /**
     * Set when a camera capture starts; `onCameraResult` reads it to find the saved file and then
     * clears it.
     */
    private Uri cameraImageUri;

    public CommunicateFragment2() {
        super();
        initialized = false;
    }

    /**
     * Changes which sender counts as "self" in the adapter. Does nothing if the views have not
     * been built yet.
     */
    public void updateSelfUid(long selfUid) {
        if (chatAdapter != null) {
            chatAdapter.setSelfUid(selfUid);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_communicatefragment2;
    }

    /**
     * Must run after `initViews`, because it registers listeners on `chatAdapter`,
     * `emoticonAdapter` and `functionAdapter`, which are only created there. `onCreateView` keeps
     * that order.
     */
    @Override
    protected void initListeners() {
        KeyboardUtil.attach(getActivity(), mPanelRoot, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                // Records whether the soft keyboard is open so `onTouch` knows whether a tap on
                // the list must close it. Each change also posts a bus event to hide or show the
                // main bottom bar.
                LogUtils.debug(tag, String.format("Keyboard is %s", isShowing ? "showing" : "hiding"));
                keyboardShowing = isShowing;
                if (isShowing) {
                    setEditTextVisible(true);
                    scrollToBottom();
                    RxBus.getInstance().post("tag_ui_activity_main_bottom_bar_hide");
                } else {
                    RxBus.getInstance().post("tag_ui_activity_main_bottom_bar_show");
                }
            }
        });

        // Links the face button to the emoticon pager and the multimedia button to the function
        // grid. The callback tells whether a press opened a panel or went back to the keyboard.
        KPSwitchConflictUtil.attach(mPanelRoot, mEtChat, new KPSwitchConflictUtil.SwitchClickListener() {
                    @Override
                    public void onClickSwitch(View v, boolean showPanel) {
                        LogUtils.debug(tag, "onClickSwitch: switchToPanel = " + showPanel);
                        switchToPanel = showPanel;
                        // When a panel opens, the bar is forced back into text mode, so the voice
                        // icon and send button visibility are reset before the list is scrolled
                        // down.
                        if (showPanel) {
                            setEditTextVisible(true);
                            mBtnVoiceOrText.setImageResource(R.drawable.selector_chat_btn_voice);
                            updateSendButtonVisibility();
                            scrollToBottom();
                        }
                        // The voice button is hidden in both cases. Focus is cleared while a panel
                        // is shown so the keyboard does not pop up over it, and focus is requested
                        // again when switching back to typing.
                        setVoiceButtonVisible(false);
                        if (showPanel) {
                            mEtChat.clearFocus();
                        } else {
                            mEtChat.requestFocus();
                        }
                    }
                },
                new KPSwitchConflictUtil.SubPanelAndTrigger(mSubPanelEmotion, mBtnFace),
                new KPSwitchConflictUtil.SubPanelAndTrigger(mSubPanelFunc, mBtnMultimedia));

        // The touch listener closes open panels when the user taps the message area; see
        // `onTouch`.
        mChatContent.setOnTouchListener(this);
        chatAdapter.setChildClickListener(childClickListener);
        chatAdapter.setViewHolderClickListener(viewHolderClickListener);
        chatAdapter.setVoiceCompleteListener(voiceCompleteListener);
        chatAdapter.setItemClickListener(itemClickListener);
        mBtnSend.setOnClickListener(this);
        mBtnVoiceOrText.setOnClickListener(this);
        mBtnVoice.setRecordListener(recordListener);
        mEtChat.addTextChangedListener(textWatcher);
        mTabLayout.addOnTabSelectedListener(this);
        emoticonAdapter.setViewClickListener(emoticonClickListener);
        functionAdapter.setOnItemClickListener(functionClickListener);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The left toolbar button is hidden. The right one becomes "clear", which asks to delete
        // the current tab's history.
        mToolbar.getIvLeft().setVisibility(View.GONE);
        mToolbar.setRightButton(getString(R.string.clear), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClearClick(v);
            }
        });

        //表情
        emoticonAdapter = new EmoticonPagerAdapter(context, getChildFragmentManager());
        mSubPanelEmotion.setAdapter(emoticonAdapter);

        // Sets the order of the function grid: album, camera, call, video call. Each item is
        // tagged with one of the `FUNCTION_*` ids that `functionClickListener` and
        // `setFunctionVisible` match on.
        List<FunctionAdapter.FunctionItem> functions = new ArrayList<>();
        functions.add(new FunctionAdapter.FunctionItem(FUNCTION_ALBUM, R.drawable.selector_btn_fun_take_photo, getString(R.string.albumSource)));
        functions.add(new FunctionAdapter.FunctionItem(FUNCTION_CAMERA, R.drawable.selector_btn_fun_camera, getString(R.string.cameraSource)));
        functions.add(new FunctionAdapter.FunctionItem(FUNCTION_CALL, R.drawable.selector_btn_fun_call_phone, getString(R.string.call)));
        functions.add(new FunctionAdapter.FunctionItem(FUNCTION_VIDEO_CALL, R.drawable.selector_btn_fun_call_phone, getString(R.string.videoCall)));
        functionAdapter = new FunctionAdapter(functions);
        //功能
        gridLayoutManager = new GridLayoutManager(context, 4);
        mSubPanelFunc.setLayoutManager(gridLayoutManager);
        mSubPanelFunc.setAdapter(functionAdapter);

        linearLayoutManager = new LinearLayoutManager(context);
        // The adapter gets the same layout manager the `RecyclerView` uses; "self" starts as the
        // logged-in member id.
        chatAdapter = new ChatAdapter(context, linearLayoutManager);
        chatAdapter.setSelfUid(CommonUtils.getMemberId(context));
        mChatContent.setLayoutManager(linearLayoutManager);
        mChatContent.setAdapter(chatAdapter);
        // Colors for the selected-tab underline and the tab strip background.
        mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.text_color_drak_gray));
        mTabLayout.setBackgroundColor(getResources().getColor(R.color.theme_color_hero));
    }

    private void onClearClick(View v) {
        onClearChat();
    }

    /**
     * Clears the history of whichever tab is selected; the tag of tab 0 is the family id.
     */
    public void onClearChat() {
        long babyId = getCurrentBabyId();
        confirmClearChat(babyId);
    }

    /**
     * Reads the selected tab's tag as a long. Tab 0 yields the family info id, not a baby id. It
     * returns -1 when there is no tab at that index or the tag is not a `Long` (the cast failure
     * is caught and printed).
     */
    public long getCurrentBabyId() {
        if (mTabLayout != null && mTabLayout.getTabAt(selectedTabIndex) != null) {
            try{
                return (long) mTabLayout.getTabAt(selectedTabIndex).getTag();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        return -1;
    }

    /**
     * Permission checks use the host activity. `onAlbumFunction` and the second check inside
     * `onCameraFunction` use them to decide between opening the source and requesting the
     * permission.
     */
    protected boolean hasCameraPermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    protected boolean hasStoragePermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reloads the current conversation without moving the scroll position.
     */
    public void refreshChat() {
        refreshChatList(false);
    }

    /**
     * The chat type is 1 for the family tab and 3 for a baby tab. For example, with tab 2 selected
     * it loads type 3 items between the adapter's self id and that tab's baby id. Does nothing
     * until the adapter exists.
     */
    public void refreshChatList(boolean scrollToBottom) {
        if (chatAdapter == null) return;

        long myUid = chatAdapter.getSelfUid();
        long babyId = getCurrentBabyId();
        int chatType = selectedTabIndex == 0 ? 1 : 3;
        List<ChatAdapter.ChatItem> chatItems = presenter.loadChatItems(chatType, myUid, babyId);
        setChatEntries(chatItems);
        if (scrollToBottom) {
            scrollToBottom();
        }
    }

    /**
     * Rebuilds the tab strip to match `family`. Tab 0 is replaced only if the family id changed.
     * Baby tabs are added or renamed, and tabs for babies no longer bound are removed. After that,
     * baby state is fetched and the chat list reloads.
     */
    public void updateTabsFromFamily() {
        if (family == null || mTabLayout == null) {
            return;
        }

        //parent tab
        addFamilyTab(family.familyInfo);

        //baby tabs
        List<BabyBean> babies = family.getBindBabies();
        // Every existing baby tab (index 1 and up) is indexed by its tag. Each baby that is still
        // bound is taken out of this map, so whatever is left at the end belongs to unbound
        // babies.
        LongSparseArray<TabLayout.Tab> map = new LongSparseArray<>();
        if (mTabLayout.getTabCount() > 1) {
            for (int i = 1; i < mTabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = mTabLayout.getTabAt(i);
                map.put((Long) tab.getTag(), tab);
            }
        }
        // Example: the tabs hold babies A and B and the family now binds B and C. B's tab is
        // renamed and taken out of the map, C gets a new tab, and A's tab is left in the map for
        // removal.
        for (int i = 0; i < babies.size(); i++) {
            BabyBean baby = babies.get(i);
            if (!map.containsKey(baby.getId())) {
                addBabyTab(baby);
            } else {
                TabLayout.Tab tab = map.get(baby.getId());
                map.remove(baby.getId());
                setTabName(tab, baby.getName());
            }
        }

        // Removing a tab can change which tab is selected, so the index is read back from the
        // layout instead of being kept.
        if (map.size() > 0) {
            for (int i = 0; i < map.size(); i++) {
                TabLayout.Tab tab = map.valueAt(i);
                mTabLayout.removeTab(tab);
            }
            selectedTabIndex = mTabLayout.getSelectedTabPosition();
        }
        // Asks for the bound babies' online and battery state; the answer comes back through
        // `onBabyStateResult`.
        presenter.fetchBabyState(babies);

        //聊天记录
        refreshChatList(true);
    }

    /**
     * On errcode 0, every returned state is applied to its tab. On an error, a local string
     * resource is shown when `ErrorMessages` maps the code to an id above 0; otherwise the
     * server's `errmsg` is shown.
     */
    public void onBabyStateResult(ResponseBabyStateBean result) {
        if (result != null) {
            if (result.errcode == 0) {//成功
                ArrayList<BabyStateBean> mBabyStateBeanArrayList = (ArrayList<BabyStateBean>) result.data;
                if (mBabyStateBeanArrayList != null && mBabyStateBeanArrayList.size() > 0) {
                    for (int i = 0; i < mBabyStateBeanArrayList.size(); i++) {
                        BabyStateBean babyStateBean = mBabyStateBeanArrayList.get(i);
                        updateBabyState(babyStateBean);
                    }
                }
            } else {
                int code = result.errcode;
                int resId = ErrorMessages.getResId(code);
                if (resId > 0) {
                    showToastRes(resId);
                } else {
                    showToast(result.errmsg);
                }
            }
        }
    }

    /**
     * A success without family data, or without `familyInfo`, means there is nothing to chat with,
     * so the binding hint screen opens. Otherwise the tabs are rebuilt. Errors are reported the
     * same way as in `onBabyStateResult`.
     */
    public void onFamilyInfoResult(ResponseFamilyInfoBean response) {
        LogUtils.debug(tag, "onGetFamilyInfo" + response);
        if (response != null) {
            if (response.errcode == 0) {
                family = response.data;
                if (family == null || family.getFamilyInfo() == null) {
                    launchActivity(BindingHintActivity.class);
                } else {
                    updateTabsFromFamily();
                }
            } else {
                int code = response.errcode;
                int resId = ErrorMessages.getResId(code);
                if (resId > 0) {
                    showToastRes(resId);
                } else {
                    showToast(response.errmsg);
                }
            }
        }
    }

    /**
     * Sends an incoming message to the open conversation or to a tab badge. It is ignored until
     * the family is loaded, or when the message, sender or adapter is missing.
     */
    public void onNewChatMessage(long toUid, PersonInfo member, ChatInfoBean chatInfoBean) {
        if(family == null){
            return;
        }

        if (chatInfoBean != null && member != null && chatAdapter != null) {
            long now = System.currentTimeMillis();
            // A message from a watch is appended only when the selected tab's tag equals the
            // sender's uid. If another baby tab has that uid, that tab gets a badge; if no tab
            // matches, the message is dropped here.
            if (chatInfoBean.getChatType() == ChatInfoBean.CHAT_TYPE_APP_4) {
                //信息来自手表
                if (getCurrentBabyId() == chatInfoBean.getFromUid()) {
                    chatAdapter.addEntry(new ChatAdapter.ChatItem(now, member, chatInfoBean));
                } else {
                    int tabId = findTabIndex(chatInfoBean.getFromUid());
                    if (-1 != tabId) {
                        setTabBadgeVisible(tabId, true);
                    }
                }
            } else if (chatInfoBean.getChatType() == ChatInfoBean.CHAT_TYPE_FAMILY_1) {
                //信息来自自己或别的监护人
                if (chatInfoBean.getToUid() == family.getFamilyInfo().getId()) {
                    if (getCurrentBabyId() == chatInfoBean.getToUid()) {
                        chatAdapter.addEntry(new ChatAdapter.ChatItem(now, member, chatInfoBean));
                    } else {
                        setTabBadgeVisible(0, true);
                    }
                }
            }
        }
    }

    /**
     * Replaces the adapter's whole list; it expects `initViews` to have created the adapter.
     */
    public void setChatEntries(List<ChatAdapter.ChatItem> chatItems) {
        chatAdapter.setEntries(chatItems);
    }

    @Override
    public CommunicatePresenter getPresenter() {
        return new CommunicatePresenter(this);
    }

    /**
     * Tapping an emoticon in the pager sends it to the current conversation right away.
     */
    private final EmoticonBaseFragment.OnEmoticonClickListener emoticonClickListener = new EmoticonBaseFragment.OnEmoticonClickListener() {
        @Override
        public void onEmoticonClick(View view, View entry, int position, EmoticonBean item) {
            sendEmoticon(item);
        }
    };

    /**
     * Builds an emoji message whose id and stamp both come from the current time. The image URL
     * and content id are taken from the emoticon. It is shown as sending before `sendText` hands
     * it to the presenter.
     */
    private void sendEmoticon(EmoticonBean emoticonBean) {
        LogUtils.info(tag, "sendEmoji EmoticonBean: " + emoticonBean.toString());
        if (family == null) {
            return;
        }
        long stamp = System.currentTimeMillis();
        long memberId = CommonUtils.getMemberId(context);
        long babyId = getCurrentBabyId();
        int chatType = selectedTabIndex == 0 ? 1 : 3;
        ChatInfoBean chatInfoBean = new ChatInfoBean();
        chatInfoBean.setStateSended(ChatInfoBean.STATE_SENDEING_1);
        chatInfoBean.setId(String.valueOf(stamp));
        chatInfoBean.setChatType(chatType);
        chatInfoBean.setFromUid(memberId);
        chatInfoBean.setToUid(babyId);
        chatInfoBean.setStamp(stamp);
        chatInfoBean.setContentType(ChatInfoBean.CHAT_CONTENT_TYPE_EMOJI_4);
        chatInfoBean.setImageLocUrl(emoticonBean.getUrl());
        chatInfoBean.getContent().setId(emoticonBean.getId());
        ChatAdapter.ChatItem chatItem = new ChatAdapter.ChatItem(stamp, family.getMemberById(memberId), chatInfoBean);
        chatAdapter.addEntry(chatItem);
        presenter.sendText(chatInfoBean);
    }

    /**
     * Dispatches on the clicked item's `FUNCTION_*` id, not its grid position, so hiding items
     * does not change which action runs.
     */
    private final FunctionAdapter.FunctionClickListener functionClickListener = new FunctionAdapter.FunctionClickListener() {
        @Override
        public void onItemClick(View view, int position, List<FunctionAdapter.FunctionItem> items) {
            switch (items.get(position).getId()) {
                case FUNCTION_ALBUM:
                    onAlbumFunction();
                    break;
                case FUNCTION_CAMERA:
                    onCameraFunction();
                    break;

                case FUNCTION_CALL:
                    onCallFunction();
                    break;

                case FUNCTION_VIDEO_CALL:
                    onVideoCallFunction();
                    break;
            }
        }
    };

    /**
     * Only `afterTextChanged` matters: the send button is shown exactly when the input holds text.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            LogUtils.debug(tag, "afterTextChanged: s = " + s);
            updateSendButtonVisibility();
        }
    };

    /**
     * Tapping a message item opens the sender's profile: baby info for a watch, parent info for a
     * guardian. Any other member type is ignored.
     */
    private final ChatAdapter.OnItemClickListener itemClickListener = new ChatAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(ChatAdapter.BaseViewHolder holder, View view, int position) {
            PersonInfo personInfo = chatAdapter.getMember(position);
            if (personInfo instanceof BabyBean) {
                Intent intent = BabyInfoActivity.createIntent(context, (BabyBean) personInfo, false);
                startActivity(intent);
            } else if (personInfo instanceof MemberInfoBean) {
                Intent intent = ParentInfoActivity.createIntent(context, (MemberInfoBean) personInfo);
                startActivity(intent);
            }
        }
    };

    /**
     * Child click id 1 starts the resend confirmation for that position; other ids are ignored.
     */
    ChatAdapter.OnChildClickListener childClickListener = new ChatAdapter.OnChildClickListener() {

        @Override
        public void onChildClick(int clickId, View view, int position) {
            if (1 == clickId) {
                resendMessage(position);
            }
        }
    };

    /**
     * Handles taps on message content. The existing comments group click ids 4 and 8 as voice, 3
     * and 7 as image, and 10 as video.
     */
    private final ChatAdapter.OnViewHolderClickListener viewHolderClickListener = new ChatAdapter.OnViewHolderClickListener() {
        @Override
        public void onViewHolderClick(int clickId, ChatAdapter.BaseViewHolder holder, int position) {
            List<ChatAdapter.ChatItem> entries = chatAdapter.getEntries();
            if (entries == null) {
                return;
            }

            ChatAdapter.ChatItem chatItem = entries.get(position);
            // voice message
            if (clickId == 4 || clickId == 8) {
                // While any voice is playing, a tap stops playback instead of starting this one.
                // Otherwise the message is marked read, saved to `ChatStore`, its unread badge is
                // cleared if it came from someone else, and it plays from its recorded path.
                if (chatAdapter.isPlaying()) {
                    stopVoice();
                } else {
                    ChatInfoBean bean = chatItem.getChatInfo();
                    bean.setStateReaded(ChatInfoBean.STATE_READED_1);
                    ChatStore.getInstance(context).updateChatInfo(bean);
                    if (holder instanceof ChatAdapter.OtherVoiceViewHolder) {
                        ((ChatAdapter.OtherVoiceViewHolder) holder).setBadgeVisible(false);
                    }
                    chatAdapter.playVoiceAt(holder.getContentPanel(),
                            position, chatItem.getChatInfo().getContent().getRecordPath());
                }
            // image message
            } else if (clickId == 3 || clickId == 7) {
                // Only content type 3 opens the large viewer. It receives every image URL in the
                // list plus the index of the tapped one, so the user can swipe through all of
                // them.
                if (3 == chatItem.getChatInfo().getContentType()) {
                    ArrayList<String> imageUrls = presenter.getImageUrls(entries);
                    int index = presenter.getImageIndex(entries, position);
                    ChatLargePicActivity.start((Activity) context, imageUrls, index);
                }
            // video message
            } else if (clickId == 10) {
                // Opens the player with the video URL stored in the message content.
                Intent intent = VideoPlayActivity.createIntent(context, chatItem.getChatInfo().getContent().getVideoUrl());
                startActivity(intent);
            }
        }
    };

    /**
     * Called when a voice clip finishes. It redraws that row and, for clips not sent by self, goes
     * on to play the next unread voice message.
     */
    ChatAdapter.OnVoiceCompleteListener voiceCompleteListener = new ChatAdapter.OnVoiceCompleteListener() {
        @Override
        public void onVoiceComplete(int position) {
            ChatInfoBean chatInfo = chatAdapter.getChatInfo(position);
            if (chatInfo == null) {
                return;
            }
            //update this item
            chatAdapter.notifyItemChanged(position);
            // Auto-advance applies only to received clips; when your own clip finishes, playback
            // stops there.
            if (chatAdapter.getSelfUid() == chatInfo.from_uid) {
                return;
            }
            //auto play nextUnread
            int nextPosition = chatAdapter.findNextUnreadVoice(position);
            if (nextPosition == -1) {
                return;
            }

            ChatInfoBean bean = chatAdapter.getChatInfo(nextPosition);
            // The next item is checked again (voice type and not read) before it is marked read
            // and saved, so it is not replayed on the next completion.
            if (bean.content_type == ChatInfoBean.CHAT_CONTENT_TYPE_VOICE_1 && bean.state_readed != ChatInfoBean.STATE_READED_1) {
                bean.setStateReaded(ChatInfoBean.STATE_READED_1);
                ChatStore.getInstance(context).updateChatInfo(bean);
                // Works out whether the next row is on screen. Example: the first visible position
                // is 10 and next is 12, so the child at offset 2 is checked. With no child there,
                // playback starts with no panel to animate.
                int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
                View nextView = linearLayoutManager.getChildAt(nextPosition - firstItem);
                View nextPanel = null;
                if (nextView == null) {
                    chatAdapter.playVoiceAt(nextPanel, nextPosition, bean.getContent().getRecordPath());
                } else {
                    // For an on-screen row, the view is looked up again by adapter position, its
                    // badge is hidden and its content panel is passed in for the playback display.
                    nextView = linearLayoutManager.findViewByPosition(nextPosition);
                    if(nextView != null){
                        View badgeView = nextView.findViewById(R.id.iv_badge);
                        if (badgeView != null) {
                            badgeView.setVisibility(View.GONE);
                        }
                        nextPanel = nextView.findViewById(R.id.chat_item_content_panel);
                    }else {
                        nextPanel = null;
                    }

                    chatAdapter.playVoiceAt(nextPanel, nextPosition, bean.getContent().getRecordPath());
                }
            }
        }
    };

    /**
     * Links the hold-to-talk button to this fragment. A denied microphone permission leads to a
     * request, a new recording stops any playback, and a finished recording is sent.
     */
    private final RecordVoiceButtom.RecordListener recordListener = new RecordVoiceButtom.RecordListener() {
        @Override
        public void onPermissionDenied() {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 0);
        }

        @Override
        public void onStart(String filePath) {
            stopVoice();
        }

        @Override
        public void onFinish(String voiceFilePath, long length) {
            sendVoice(voiceFilePath, length);
        }

        @Override
        public void onCancel(String filePath) {

        }
    };

    /**
     * Stops the adapter's voice player. Called on tab change, on a new recording and in `onStop`,
     * so audio never continues past those points.
     */
    public void stopVoice() {
        if (chatAdapter == null) return;
        chatAdapter.stopVoicePlayback();
    }

    /**
     * Sends a finished recording. It needs a loaded family and a non-empty path.
     */
    private void sendVoice(String filePath, long length) {
        if (family == null || TextUtils.isEmpty(filePath)) {
            return;
        }

        long now = System.currentTimeMillis();
        int chatType = selectedTabIndex == 0 ? 1 : 3;
        long memberId = CommonUtils.getMemberId(context);
        long babyId = getCurrentBabyId();
        ChatInfoBean chatInfo = new ChatInfoBean();
        chatInfo.setStateSended(ChatInfoBean.STATE_SENDEING_1);
        chatInfo.setId(String.valueOf(now));
        chatInfo.setChatType(chatType);
        chatInfo.setFromUid(memberId);
        chatInfo.setToUid(babyId);
        chatInfo.setStamp(now);
        chatInfo.setContentType(ChatInfoBean.CHAT_CONTENT_TYPE_VOICE_1);
        ChatInfoBean.Content content = chatInfo.getContent();
        content.setRecordPath(filePath);
        // The length is divided by 1000 into whole units, dropping the remainder. For example, a
        // length of 3500 is stored as 3.
        content.setVoiceLength((int) length / 1000);

        // The entry appears in the list before the file check. The upload happens only when the
        // file exists, with its bytes read into memory and sent along with the message.
        ChatAdapter.ChatItem chatItem = new ChatAdapter.ChatItem(now, family.getMemberById(memberId), chatInfo);
        chatAdapter.addEntry(chatItem);

        File voiceFile = new File(filePath);
        if (voiceFile.exists()) {
            byte[] data = FileUtils.readFileBytes(voiceFile);
            presenter.sendChatMessage(chatInfo, data);
        }
    }

    private void onSendClick(View view) {
        sendTextMessage(mEtChat.getText().toString());
    }

    /**
     * The input is cleared before the empty check, so a blank send still empties the field and
     * then shows the blank-content toast. When no family is loaded, the field is left as it is.
     */
    private void sendTextMessage(String text) {
        if (family == null) {
            return;
        }
        mEtChat.setText(null);
        if (TextUtils.isEmpty(text)) {
            showToast(context.getString(R.string.contentBlankErr));
            return;
        }

        // The current time serves as both the local message id and the stamp. The message is added
        // as sending before the presenter sends it, so the list shows it at once.
        long stamp = System.currentTimeMillis();
        long memberId = CommonUtils.getMemberId(context);
        long babyId = getCurrentBabyId();
        int chatType = selectedTabIndex == 0 ? 1 : 3;

        ChatInfoBean chatInfoBean = new ChatInfoBean();
        chatInfoBean.setStateSended(ChatInfoBean.STATE_SENDEING_1);
        chatInfoBean.setId(String.valueOf(stamp));
        chatInfoBean.setChatType(chatType);
        chatInfoBean.setFromUid(memberId);
        chatInfoBean.setToUid(babyId);
        chatInfoBean.setStamp(stamp);
        chatInfoBean.setContentType(ChatInfoBean.CHAT_CONTENT_TYPE_TEXT_2);
        chatInfoBean.content.setText(text);
        ChatAdapter.ChatItem chatItem = new ChatAdapter.ChatItem(stamp, family.getMemberById(memberId), chatInfoBean);
        chatAdapter.addEntry(chatItem);

        presenter.sendText(chatInfoBean);
    }

    /**
     * Without the camera permission, this shows a dialog that opens the app's settings page (the
     * older settings component is used on SDK 8 and below). With the permission, it starts a
     * capture and keeps the returned URI for `onCameraResult`.
     */
    private void onCameraFunction() {
        int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            showConfirmDialog(getString(R.string.openAndroidPromissionForm, getString(R.string.cameraSource)),
                    getString(R.string.setting) + "?", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (Build.VERSION.SDK_INT >= 9) {
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                            } else if (Build.VERSION.SDK_INT <= 8) {
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
                                intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
                            }
                            startActivity(intent);
                        }
                    }, null);
        } else {
            if (hasCameraPermission()) {
                cameraImageUri = ImageCaptureUtil.startCameraCapture(this, CAMERA_REQUEST_CODE);
            } else {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
            }
        }
    }

    /**
     * Opens the gallery when storage can be read; otherwise it requests the permission and
     * `onRequestPermissionsResult` opens the album once it is granted.
     */
    private void onAlbumFunction() {
        if (hasStoragePermission()) {
            openAlbum();
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
        }
    }

    /**
     * Picks from external images; the result comes back under `ALBUM_REQUEST_CODE`.
     */
    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, ALBUM_REQUEST_CODE);
    }

    /**
     * Puts the last item at the top offset 0, so the newest message is visible.
     */
    private void scrollToBottom() {
        linearLayoutManager.scrollToPositionWithOffset(linearLayoutManager.getItemCount() - 1, 0);
    }

    /**
     * Asks before resending. The position is checked again inside the confirm handler because the
     * list may have changed while the dialog was open. The item is set back to sending and redrawn
     * before `sendChat`.
     */
    private void resendMessage(final int position) {
        showConfirmDialog(context.getString(R.string.resend), context.getString(R.string.resendContent),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<ChatAdapter.ChatItem> entries = chatAdapter.getEntries();
                        if (entries != null && position < entries.size()) {
                            ChatAdapter.ChatItem chatItem = entries.get(position);
                            ChatInfoBean chatInfoBean = chatItem.getChatInfo();
                            chatInfoBean.setStateSended(ChatInfoBean.STATE_SENDEING_1);
                            chatAdapter.notifyItemChanged(position);
                            presenter.sendChat(chatInfoBean);
                        }
                    }
                }, null);
    }

    /**
     * Only `RESULT_OK` results are handled, so a cancelled capture, pick or chooser does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CAMERA_REQUEST_CODE:
                    onCameraResult(data);
                    break;

                case ALBUM_REQUEST_CODE:
                    onAlbumResult(data);
                    break;

                case CALL_REQUEST_CODE:
                    // The number chooser returns its items with checked flags, and each checked
                    // number gets its own copy-to-clipboard prompt.
                    ArrayList<ChooseActivity.ChooseItem> datas = ChooseActivity.getDatasFromIntent(data);
                    if (datas != null && datas.size() > 0) {
                        for (ChooseActivity.ChooseItem bean : datas) {
                            if (bean.isChecked()) {
                                String num = bean.getTitle();
                                showCopyPhoneDialog(num);
                            }
                        }
                    }
                    break;
            }
        }

    }

    /**
     * Confirming copies the number to the clipboard through the presenter; it does not dial it.
     */
    private void showCopyPhoneDialog(final String phone) {
        showConfirmDialog(getString(R.string.phoneOut) + ":" + phone + "?", "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.copyToClipboard(phone);
            }
        }, null);
    }

    /**
     * Turns the picked content URI into a file path through the MediaStore DATA column, then sends
     * that path as an image. A null cursor ends the call quietly.
     */
    private void onAlbumResult(Intent data) {
        Uri selectedImageUri = data.getData();
        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        Cursor cursor = context.getContentResolver().query(selectedImageUri,
                filePathColumn, null, null, null);
        if (cursor == null) return;
        cursor.moveToFirst();

        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String picturePath = cursor.getString(columnIndex);
        cursor.close();
        sendImageFile(picturePath);
    }

    /**
     * The captured file is found by the last path segment of the stored URI inside the app's
     * external Pictures directory. The URI is cleared afterwards so a stray result is not sent
     * twice.
     */
    private void onCameraResult(Intent data) {
        if (cameraImageUri != null) {
            File file = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), cameraImageUri.getLastPathSegment());
            sendImageFile(file.getPath());
            cameraImageUri = null;
        }
    }

    /**
     * Video calls are offered only on baby tabs; the family tab shows an error toast. A baby with
     * no phone number at all gets a prompt to set one first. Otherwise the call screen starts with
     * the baby id, both as a number and as a string.
     */
    private void onVideoCallFunction() {
        if(family == null){
            return;
        }
        if(selectedTabIndex == 0){
            //家长群组
            showToast(context.getString(R.string.unknownErr));
        }else {
            long babyId = getCurrentBabyId();
            BabyBean baby = family.getBabyById(babyId);
            if(baby == null){
                return;
            }
            String phone1 = baby.getPhone();
            String phone2 = baby.getOtherPhone();

            if (TextUtils.isEmpty(phone1) && TextUtils.isEmpty(phone2)) {
                ToastHelper.getInstance().showToastResId(R.string.setPhoneNumberFirst);
            } else {
                startActivity(VideoCallActivity.createOutgoingIntent(context,baby.id,String.valueOf(baby.id)));
            }
        }
    }

    /**
     * On a baby tab with both numbers set, the chooser opens with the first number preselected,
     * and the result returns through `CALL_REQUEST_CODE`. With only one number set, that one goes
     * straight to the copy prompt.
     */
    private void onCallFunction() {
        if(family == null){
            return;
        }
        if(selectedTabIndex == 0){
            //家长群组
            showToast(context.getString(R.string.unknownErr));
            return;
        }else {
            long babyId = getCurrentBabyId();
            BabyBean baby = family.getBabyById(babyId);
            if(baby == null){
                return;
            }
            String phone1 = baby.getPhone();
            String phone2 = baby.getOtherPhone();
            if (TextUtils.isEmpty(phone1) && TextUtils.isEmpty(phone2)) {
                ToastHelper.getInstance().showToastResId(R.string.setPhoneNumberFirst);
            } else if (!TextUtils.isEmpty(phone1) && !TextUtils.isEmpty(phone2)) {
                //show chooser
                List<ChooseActivity.ChooseItem> items = new ArrayList<>();
                items.add(new ChooseActivity.ChooseItem(222L, phone1, getString(R.string.phone), true));
                items.add(new ChooseActivity.ChooseItem(233L, phone2, getString(R.string.morePhone), false));
                Intent intent = ChooseActivity.newIntent(context, getString(R.string.selectPhoneNumber), items, false);
                startActivityForResult(intent, CALL_REQUEST_CODE);
            } else {
                showCopyPhoneDialog(TextUtils.isEmpty(phone1) ? phone2 : phone1);
            }
        }
    }

    /**
     * Dispatches on the view id for the two buttons registered in `initListeners`.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                onSendClick(v);
                break;

            case R.id.btn_voice_or_text:
                onVoiceOrTextClick(v);
                break;
        }
    }

    /**
     * Toggles the mode: if the voice button is hidden now, voice mode is shown, and the other way
     * round.
     */
    private void onVoiceOrTextClick(View view) {
        boolean showVoice = mBtnVoice.getVisibility() != View.VISIBLE;
        switchVoiceOrText(showVoice);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info(tag, "onCreate");
    }

    /**
     * Order matters here: views and adapters first, then listeners, then the presenter's event
     * subscriptions, the family request and the emoticon load, whose callbacks all touch those
     * views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        initViews();
        initListeners();
        presenter.subscribeEvents();
        presenter.refreshFamily();
        presenter.loadEmoticons();
        return rootView;
    }

    /**
     * Ends the presenter's event subscriptions that `onCreateView` started.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.info(tag, "onCreate");
        presenter.unsubscribeEvents();
    }

    /**
     * Every permission request here uses request code 0, so the result is routed by the first
     * permission name. A granted storage or camera permission continues the action that asked for
     * it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[0])) {
                openAlbum();
            } else if (Manifest.permission.CAMERA.equals(permissions[0])) {
                cameraImageUri = ImageCaptureUtil.startCameraCapture(this, CAMERA_REQUEST_CODE);
            } else if (Manifest.permission.RECORD_AUDIO.equals(permissions[0])) {
                LogUtils.log("audio permission ok");
            }
        }
    }

    /**
     * Clears pending notifications while the screen is visible and rebinds all rows so read and
     * sent states are current.
     */
    @Override
    public void onStart() {
        super.onStart();
        NotificationHelper.cancelAll(context);
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * Stops audio and the selected tab's marquee when the screen leaves view.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopVoice();
        setTabMarquee(mTabLayout.getTabAt(mTabLayout.getSelectedTabPosition()), false);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Restyles the new tab, stops audio, clears its badge, shows the state area only for baby
     * tabs, and reloads that conversation scrolled to the bottom.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        setTabNameColor(tab, getResources().getColor(R.color.text_color_drak_gray));
        selectedTabIndex = tab.getPosition();
        LogUtils.info(tag, "onTabSelected: index = " + selectedTabIndex);
        stopVoice();
        setTabBadgeVisible(selectedTabIndex, false);
        setTabStateVisible(tab, selectedTabIndex > 0);
        setTabMarquee(tab, true);
        refreshChatList(true);
        long babyId = getCurrentBabyId();
        // For a baby tab, album and camera follow the baby's picture support, and the cached state
        // refreshes the battery and online display. Baby tabs expect `AppSettings` to hold a
        // record for the tab's id.
        BabyBean baby = AppSettings.getInstance(context).getBaby(babyId);
        if(selectedTabIndex > 0){
            functionAdapter.setFunctionVisible(FUNCTION_ALBUM, baby.isSupportPicture());
            functionAdapter.setFunctionVisible(FUNCTION_CAMERA, baby.isSupportPicture());
            updateBabyState(CacheManager.getInstance(context).getBabyState(babyId));
        }else {
            functionAdapter.setFunctionVisible(FUNCTION_ALBUM, true);
            functionAdapter.setFunctionVisible(FUNCTION_CAMERA, true);
        }
        // Calling is hidden on the family tab. Because of the short-circuit, `baby` is
        // dereferenced for video support only when a baby tab is selected.
        functionAdapter.setFunctionVisible(FUNCTION_CALL, selectedTabIndex > 0);
        functionAdapter.setFunctionVisible(FUNCTION_VIDEO_CALL, selectedTabIndex > 0 && baby.isSupportVideoCall());
    }

    /**
     * Undoes the selection styling: marquee off, gray name, state area hidden.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        setTabMarquee(tab, false);
        setTabNameColor(tab, getResources().getColor(R.color.text_color_gray));
        setTabStateVisible(tab, false);
    }

    /**
     * A finger-down on the message list closes the keyboard or panel when either is open.
     * Returning false lets the list still scroll with the same gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.chat_content && event.getAction() == MotionEvent.ACTION_DOWN) {
            if (switchToPanel || keyboardShowing) {
                hideKeyboardPanel();
            }
        }
        return false;
    }

    /**
     * Clears the panel flag, hides both the panel and the keyboard, and scrolls to the bottom 100
     * ms later, once the list has resized.
     */
    private void hideKeyboardPanel() {
        switchToPanel = false;
        KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelRoot);
        mPanelRoot.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToBottom();
            }
        }, 100);
    }


    private void updateSendButtonVisibility() {
        if (mEtChat == null) return;

        boolean showButton = !TextUtils.isEmpty(mEtChat.getText());
        setSendButtonVisible(showButton);
    }

    /**
     * Online/offline pushes carry only an id. The full state is read from `CacheManager` and
     * applied when it is cached.
     */
    public void onBabyOnOffLine(BabyOnOffLineBean babyOnOffLineBean) {
        if (babyOnOffLineBean == null) {
            return;
        }
        BabyStateBean babyStateBean = CacheManager.getInstance(context).getBabyState(babyOnOffLineBean.getBabyId());
        if(babyStateBean != null){
            updateBabyState(babyStateBean);
        }
    }

    /**
     * Only "charge" module events refresh the tab, using the cached state for that baby; other
     * modules are ignored.
     */
    public void onDeviceEvent(TcpDeviceEventBean deviceEvent) {
        if (mTabLayout == null) {
            return;
        }
        if (deviceEvent == null) {
            return;
        }
        if ("charge".equals(deviceEvent.getModule())) {
            BabyStateBean babyStateBean = CacheManager.getInstance(context).getBabyState(deviceEvent.getBabyId());
            if(babyStateBean != null){
                updateBabyState(babyStateBean);
            }
        }
    }

    /**
     * Any device state push refreshes the baby's tab from the cached state, as long as the tab
     * strip exists.
     */
    public void onDeviceState(TcpDeviceStateBen deviceStateBen) {
        if (mTabLayout == null) {
            return;
        }
        if (deviceStateBen == null) {
            return;
        }

        BabyStateBean babyStateBean = CacheManager.getInstance(context).getBabyState(deviceStateBen.getBabyId());
        if(babyStateBean != null){
            updateBabyState(babyStateBean);
        }
    }

    /**
     * Removes every tab; `updateTabsFromFamily` will then add the family tab and all baby tabs
     * from scratch.
     */
    public void clearTabs() {
        if (mTabLayout != null && mTabLayout.getTabCount() > 0) {
            mTabLayout.removeAllTabs();
        }
    }

    /**
     * Sends a local image file. An empty path returns quietly, and a missing file shows an error
     * toast. The message is added as sending before `sendImage` is called.
     */
    public void sendImageFile(String imageFilePath) {
        if (family == null) {
            return;
        }
        mEtChat.setText(null);
        if (TextUtils.isEmpty(imageFilePath)) {
            return;
        }

        File file = new File(imageFilePath);
        if (!file.exists()) {
            showToast(getString(R.string.unknownErr));
            return;
        }

        long now = System.currentTimeMillis();
        long memberId = CommonUtils.getMemberId(context);
        long babyId = getCurrentBabyId();
        int chatType = selectedTabIndex == 0 ? 1 : 3;
        ChatInfoBean chatInfoBean = new ChatInfoBean();
        chatInfoBean.setStateSended(ChatInfoBean.STATE_SENDEING_1);
        chatInfoBean.setId(String.valueOf(now));
        chatInfoBean.setChatType(chatType);
        chatInfoBean.setFromUid(memberId);
        chatInfoBean.setToUid(babyId);
        chatInfoBean.setStamp(now);
        chatInfoBean.setContentType(ChatInfoBean.CHAT_CONTENT_TYPE_PICTURE_3);
        // The local path fills the local, large and small image URLs, so the bubble can show the
        // picture before upload.
        chatInfoBean.setImageLocUrl(imageFilePath);
        ChatInfoBean.Content content = chatInfoBean.getContent();
        content.setLargeUrl(imageFilePath);
        content.setSmallUrl(imageFilePath);

        ChatAdapter.ChatItem chatItem = new ChatAdapter.ChatItem(now, family.getMemberById(memberId), chatInfoBean);
        chatAdapter.addEntry(chatItem);
        presenter.sendImage(chatInfoBean);
    }

    /**
     * Finds the tab whose tag equals the state's baby id. States for babies without a tab are
     * ignored.
     */
    private void updateBabyState(BabyStateBean babyStateBean) {
        if (babyStateBean == null) {
            return;
        }
        int index = findTabIndex(babyStateBean.getBabyId());
        if (index == -1) {
            return;
        }
        updateTabState(mTabLayout.getTabAt(index), babyStateBean);
    }

    /**
     * When `getOnline()` is 0, only the online-state view is shown. Otherwise the power view is
     * shown with an icon and color: charging ("charge on") gives green, below 20 gives low, and
     * the rest gives full. For example, power 15 while not charging shows the low icon in red as
     * "15%".
     */
    private void updateTabState(TabLayout.Tab tab, BabyStateBean babyStateBean) {
        if (tab == null) {
            return;
        }
        View tabView = tab.getCustomView();
        if (tabView == null) {
            return;
        }
        ImageView stateView = tabView.findViewById(R.id.tab_item_iv_change_state);
        TextView powerView = tabView.findViewById(R.id.tab_item_tv_power);

        if (babyStateBean.getOnline() == 0) {
            tabView.findViewById(R.id.tab_item_state_online).setVisibility(View.VISIBLE);
            tabView.findViewById(R.id.tab_item_state_power).setVisibility(View.GONE);
        } else {
            tabView.findViewById(R.id.tab_item_state_online).setVisibility(View.GONE);
            tabView.findViewById(R.id.tab_item_state_power).setVisibility(View.VISIBLE);
            if("charge on".equals(babyStateBean.getChargeState())){
                //charging
                stateView.setImageResource(R.mipmap.power_charge);
                setPowerTextColor(tab, getResources().getColor(R.color.theme_green));
            }else {
                if(babyStateBean.getPower() < 20){
                    //low power
                    stateView.setImageResource(R.mipmap.power_low);
                    setPowerTextColor(tab, getResources().getColor(R.color.color_peach_red));
                }else {
                    //full power
                    stateView.setImageResource(R.mipmap.power_full);
                    setPowerTextColor(tab, getResources().getColor(R.color.colorFF7ED321));
                }
            }
            powerView.setText(babyStateBean.getPower()+"%");
        }
    }

    /**
     * Linear scan that returns the first tab whose tag unboxes to the given id, or -1. Tab 0
     * matches the family id, so a family id returns 0.
     */
    private int findTabIndex(long babyId) {
        if (mTabLayout == null) {
            return -1;
        }
        int index = -1;
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (((long) tab.getTag()) == babyId) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Asks before deleting the history of the tab that holds this id. The chat type is worked out
     * from that tab's index in the same way as `refreshChatList`: 1 for tab 0 and 3 otherwise.
     */
    private void confirmClearChat(final long babyId) {
        if (family == null) {
            return;
        }
        final int tabIndex = findTabIndex(babyId);

        if (tabIndex == -1) {
            return;
        }

        showConfirmDialog(getString(R.string.clearChatTitle), getString(R.string.clearChatContent),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int chatType = tabIndex == 0 ? 1 : 3;
                        presenter.deleteChatRecord(chatAdapter.getSelfUid(), babyId, chatType);
                    }
                }, null);
    }

    /**
     * These helpers change parts of a tab's custom view and do nothing for a null tab or a tab
     * without a custom view.
     */
    private void setPowerTextColor(TabLayout.Tab tab,int color){
        if (tab != null && tab.getCustomView() != null) {
            View tabView = tab.getCustomView();
            TextView textView = tabView.findViewById(R.id.tab_item_tv_power);
            textView.setTextColor(color);
        }
    }

    private void setTabNameColor(TabLayout.Tab tab, int color) {
        if (tab != null && tab.getCustomView() != null) {
            View tabView = tab.getCustomView();
            TextView textView = tabView.findViewById(R.id.tv_name);
            textView.setTextColor(color);
        }
    }

    /**
     * Casts `tv_name` to `MarqueeTextView`, so the tab layout must use that view for the name.
     */
    private void setTabMarquee(TabLayout.Tab tab, boolean marquee) {
        if (tab != null && tab.getCustomView() != null) {
            View tabView = tab.getCustomView();
            MarqueeTextView textView = tabView.findViewById(R.id.tv_name);
            textView.setMarquee(marquee);
        }
    }

    private void setTabName(TabLayout.Tab tab, String name) {
        if (tab != null && tab.getCustomView() != null) {
            View tabView = tab.getCustomView();
            TextView textView = tabView.findViewById(R.id.tv_name);
            textView.setText(name);
        }
    }

    /**
     * Makes sure tab 0 is the family tab for this family id. An existing tab 0 with the same tag
     * is kept, and one with a different tag is replaced at index 0.
     */
    private void addFamilyTab(FamilyInfoBean familyInfoBean) {
        View tabView = LayoutInflater.from(context).inflate(R.layout.view_chat_fragment_tab, null, false);
        TextView name = tabView.findViewById(R.id.tv_name);
        name.setText(R.string.home);
        if (mTabLayout.getTabCount() > 0) {
            TabLayout.Tab tab = mTabLayout.getTabAt(0);
            long tabTag = tab != null ? (long) tab.getTag() : 0L;
            if (familyInfoBean.getId() == tabTag) {
                return;
            } else {
                mTabLayout.removeTabAt(0);
            }
        }
        TabLayout.Tab firstTab = mTabLayout.newTab().setCustomView(tabView);
        addTabAt(firstTab, familyInfoBean.getId(), 0);
    }

    /**
     * Adds a gray-named tab for the baby at the end, unless a tab from index 1 onward already has
     * this baby id.
     */
    private void addBabyTab(BabyBean babyBean) {
        View tabView = LayoutInflater.from(context).inflate(R.layout.view_chat_fragment_tab, null, false);
        TextView name = tabView.findViewById(R.id.tv_name);
        name.setText(babyBean.getName());
        name.setTextColor(getResources().getColor(R.color.text_color_gray));
        int tabCount = mTabLayout.getTabCount();
        if (tabCount > 1) {
            for (int i = 1; i < mTabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = mTabLayout.getTabAt(i);
                long tabTag = tab != null ? (long) tab.getTag() : 0L;
                if (babyBean.getId() == tabTag) {
                    return;
                }
            }
        }
        TabLayout.Tab tab = mTabLayout.newTab().setCustomView(tabView);
        addTab(tab, babyBean.getId());
    }

    private void addTab(TabLayout.Tab tab, Object tag) {
        addTabAt(tab, tag, -1);
    }

    /**
     * Tags the tab before adding it, because adding may select it and fire `onTabSelected`, which
     * reads the tag. Five or more tabs switch the strip to scrollable; four or fewer stay fixed.
     */
    private void addTabAt(TabLayout.Tab tab, Object tag, int position) {
        tab.setTag(tag);
        if (position >= 0) {
            mTabLayout.addTab(tab, position);
        } else {
            mTabLayout.addTab(tab);
        }
        if (mTabLayout.getTabCount() > 4) {
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
    }

    private void setEditTextVisible(boolean visible) {
        if (mEtChat == null) return;

        mEtChat.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setVoiceButtonVisible(boolean visible) {
        if (mBtnVoice == null) return;

        mBtnVoice.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setSendButtonVisible(boolean visible) {
        if (mBtnSend == null) return;

        mBtnSend.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setTabStateVisible(TabLayout.Tab tab, boolean visible) {
        if (tab != null && tab.getCustomView() != null) {
            View tabView = tab.getCustomView();
            tabView.findViewById(R.id.tab_item_state).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows or hides the unread dot on the tab at the given index; out-of-range indexes do
     * nothing.
     */
    private void setTabBadgeVisible(int index, boolean visible) {
        if (mTabLayout == null) {
            return;
        }
        TabLayout.Tab tab = mTabLayout.getTabAt(index);
        if (tab != null && tab.getCustomView() != null) {
            View tabView = tab.getCustomView();
            View badgeView = tabView.findViewById(R.id.tab_item_badge);
            badgeView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Voice mode closes the keyboard and panels, shows the hold-to-talk button and hides the text
     * field and send button. Text mode restores the field and shows send only when the field has
     * text.
     */
    private void switchVoiceOrText(boolean showVoice) {
        if (showVoice) {
            hideKeyboardPanel();
            setVoiceButtonVisible(true);
            setEditTextVisible(false);
            setSendButtonVisible(false);
            mBtnVoiceOrText.setImageResource(R.drawable.selector_chat_btn_keyboard);
        } else {
            setVoiceButtonVisible(false);
            setEditTextVisible(true);
            updateSendButtonVisibility();
            mBtnVoiceOrText.setImageResource(R.drawable.selector_chat_btn_voice);
        }
    }

    /**
     * Ids of the function grid items; `setFunctionVisible` and `functionClickListener` both match
     * on them.
     */
    public static final int FUNCTION_ALBUM = 100;
    public static final int FUNCTION_CAMERA = 101;
    public static final int FUNCTION_CALL = 102;
    public static final int FUNCTION_VIDEO_CALL = 103;
}
