/*
 * Shows the signed-in member's profile header and a menu of entries for settings, family
 * information, about, help and the story and music screens. loadData asks MinePresenter for the
 * member using the stored token. onMemberInfoLoaded keeps the result in memberInfo and fills the
 * name and avatar, and onMemberInfoError shows a toast. Tapping the avatar opens
 * MemberEditActivity with request code 4001. onActivityResult then takes the edited member back,
 * redraws the header and posts a change notice on RxBus. Every tappable item is routed through the
 * single onClick switch.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.alderel.watch.international.dolphin.AbsSuperApplication;
import com.alderel.watch.international.dolphin.event2.RxBus;
import com.alderel.watch.international.dolphin.cache.CacheManager;
import com.alderel.watch.international.dolphin.db.bean.CacheDate;
import com.alderel.watch.international.dolphin.presenter3.MinePresenter;
import com.alderel.watch.international.dolphin.ui.fragment.base.BaseMvpFragment;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.ImageLoadUtil;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;
import com.alderel.watch.international.dolphin.module.bean.FamilyBean;
import com.alderel.watch.international.dolphin.module.bean.MemberInfoBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseGetMemberInfoBean;
import com.alderel.watch.international.dolphin.ui.activity.BindingHintActivity;
import com.alderel.watch.international.dolphin.ui.activity.FamilyInfoActivity;
import com.alderel.watch.international.dolphin.ui.activity.MemberEditActivity;
import com.alderel.watch.international.dolphin.ui.activity.WebActivity;
import com.alderel.watch.international.dolphin.ui.activity.me.MeAboutActivity;
import com.alderel.watch.international.dolphin.ui.activity.me.StoryActivity;
import com.alderel.watch.international.dolphin.ui.activity.me.UserSettingActivity;
import com.alderel.watch.international.dolphin.ui.view.CircleImageView;
import com.alderel.watch.international.dolphin.ui.view.TntToolbar;
import com.alderel.watch.international.dolphin.ui.view.iconItem.IconItemView;

import vn.masscom.gpskidwatch.R;

/**
 * 我的
 */
public class MineFragment  extends BaseMvpFragment<MinePresenter> implements View.OnClickListener {

    @BindView(R.id.toolbar)
    TntToolbar mToolbar;
    @BindView(R.id.my_setting)
    IconItemView mMineSetting;
    @BindView(R.id.tv_family)
    IconItemView mTvFamily;
    @BindView(R.id.my_about)
    IconItemView mAbout;
    @BindView(R.id.my_help)
    IconItemView mHelp;
    @BindView(R.id.write_info_icon)
    CircleImageView mIcon;
    @BindView(R.id.user_nikename)
    TextView mNikename;
    @BindView(R.id.story_item)
    IconItemView story_item;
    @BindView(R.id.music_item)
    IconItemView music_item;
    /**
     * Holds the last member loaded or returned by the edit screen. It is null until a load
     * succeeds and is passed as it is to the editor and to the avatar loader.
     */
    private MemberInfoBean memberInfo;


    private void openFamilyInfo() {
        launchActivity(FamilyInfoActivity.class);

    }

    /**
     * Users who are not signed in go to the login page. Otherwise the member editor opens with
     * memberInfo and with the family taken from the local cache, not from a network request.
     */
    private void editMineInfo() {
        LogUtils.debug("onClickMineInfo");
        if (!Boolean.valueOf(com.alderel.watch.international.dolphin.cache2.CacheManager.getInstance(context).isLoggedIn())) {
            AbsSuperApplication.gotoLoginPage(context, null, null);
        } else {

            // The family is looked up under the key built from the family-info request path. When
            // nothing was cached, family stays null and the editor opens without it.
            ResponseFamilyInfoBean familyInfoBean = (ResponseFamilyInfoBean) CacheManager.getInstance(context)
                    .getObject(CacheDate.genKey("/smartwatch/family/info"), ResponseFamilyInfoBean.class);
            FamilyBean family = familyInfoBean != null ? (FamilyBean) familyInfoBean.data : null;
            // Request code 4001 must match the check in onActivityResult, or the edited member is
            // never picked up.
            MemberEditActivity.showFromFragment(this, memberInfo, family, true,
                    4001);
        }
    }

    @Override
    protected void initViews() {

        mToolbar.getTitle().setText(R.string.mine);
        // The left toolbar icon and the story and music items are hidden here, and nothing in this
        // class shows them again, so their onClick cases cannot be reached by a tap while they
        // stay hidden.
        mToolbar.getIvLeft().setVisibility(View.GONE);
        story_item.setVisibility(View.GONE);
        music_item.setVisibility(View.GONE);
    }

    private void loadAvatar() {
        ImageLoadUtil.loadUserAvatar(context, memberInfo, mIcon);
    }
    /**
     * Shows only the nickname, while onMemberInfoLoaded combines name and nickname. The null check
     * covers the editor returning no member.
     */
    private void updateMineInfoUI(MemberInfoBean bean) {

        LogUtils.debug(tag, "updateMineInfoUI: ");
        if (bean == null) {
            return;
        }
        loadAvatar();
        mNikename.setText(memberInfo.getNickName());
    }
    private void openUserSetting() {
        launchActivity(UserSettingActivity.class);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        mMineSetting.setOnClickListener(this);
        mTvFamily.setOnClickListener(this);
        mAbout.setOnClickListener(this);
        mHelp.setOnClickListener(this);
        mIcon.setOnClickListener(this);
        story_item.setOnClickListener(this);
        music_item.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        super.loadData();
        String token = CommonUtils.getToken(context);
        presenter.loadMemberInfo(token);
    }
    @Override
    public MinePresenter getPresenter() {
        return new MinePresenter(this);
    }
    /**
     * A null response or null data leaves the header untouched. With an empty nickname only the
     * name is shown; otherwise both appear, so name "Kid" and nickname "Dad" display as
     * "Kid(Dad)".
     */
    public void onMemberInfoLoaded(ResponseGetMemberInfoBean response) {
        if (response != null) {
            memberInfo = response.data;
            if (memberInfo != null) {
                if (TextUtils.isEmpty(memberInfo.getNickName())) {
                    mNikename.setText(memberInfo.getName());
                } else {
                    mNikename.setText(String.format("%s(%s)", memberInfo.getName(), memberInfo.getNickName()));
                }
                loadAvatar();
            }
        }
    }


    /**
     * Expects a non-null bean. A positive resource id means ErrorMessages has a local message for
     * the code; otherwise the server's errmsg text is shown as it is.
     */
    public void onMemberInfoError(ResponseGetMemberInfoBean bean) {
        int resId = ErrorMessages.getResId(bean.errcode);
        if (resId > 0) {
            showToastRes(resId);
        } else {
            showToast(bean.errmsg);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the request started in editMineInfo is handled; any other
        // result leaves memberInfo unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 4001) {
            memberInfo = MemberEditActivity.getMemberFromIntent(data);
            // A null member from the editor opens the binding hint screen, and updateMineInfoUI
            // then returns without touching the header.
            if (memberInfo == null) {
                launchActivity(BindingHintActivity.class);
            }
            updateMineInfoUI(memberInfo);
            // Posts this string on RxBus so any subscriber to it can refresh family member data.
            RxBus.getInstance().post("family_member_data_change");
        }
    }

    @Override
    public void onClick(View v) {
        // Each case maps a view id to its screen. The story and music items open the same
        // StoryActivity, with the flag false for stories and true for music.
        switch (v.getId()) {
            case R.id.my_setting:
                openUserSetting();
                break;
            case R.id.tv_family:
                openFamilyInfo();
                break;
            case R.id.my_about:
                launchActivity(MeAboutActivity.class);
                break;
            case R.id.my_help:
                WebActivity.start(context, getString(R.string.help), "http://cms.example:8084/download/FAQ_V2.htm");
                break;
            case R.id.write_info_icon:
                editMineInfo();
                break;
            case R.id.story_item:
                StoryActivity.start(context,false);
                break;
            case R.id.music_item:
                StoryActivity.start(context,true);
                break;
            default:
                break;
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }
}
