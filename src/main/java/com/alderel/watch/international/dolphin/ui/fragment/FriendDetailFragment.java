/*
 * Shows one friend's avatar, gender icon, name and phone, and lets the user delete that friend.
 * The friend arrives as a sticky EventBabyInfo, delivered on the main thread while the fragment is
 * registered between onStart and onStop. The handler stores the friend, fills the views, then
 * removes the sticky event. Deleting goes through a confirm dialog and then to the presenter,
 * which answers through onDeleteSuccess or onDeleteFailed. A success closes the screen, and
 * onDestroy then posts an EventBaby carrying the deleted friend.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alderel.watch.international.dolphin.BabyHolder;
import com.alderel.watch.international.dolphin.event.EventBaby;
import com.alderel.watch.international.dolphin.event.EventBabyInfo;
import com.alderel.watch.international.dolphin.presenter.FriendDetailPresenter;
import com.alderel.watch.international.dolphin.ui.fragment.base.BaseMvpFragment;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.ImageLoadUtil;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;
import com.alderel.watch.international.dolphin.cache2.HttpUtils.ResponseBean;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.international.dolphin.ui.view.CircleImageView;
import com.alderel.watch.international.dolphin.ui.view.EasyTextItem;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.masscom.gpskidwatch.R;

public class FriendDetailFragment extends BaseMvpFragment<FriendDetailPresenter> implements View.OnClickListener {

    private static final String TAG = FriendDetailFragment.class.getSimpleName();

    @BindView(R.id.iv_icon)
    CircleImageView mIvIcon;
    @BindView(R.id.item_name)
    EasyTextItem mTvName;
    @BindView(R.id.item_phone)
    EasyTextItem mTvPhone;
    @BindView(R.id.friend_see_sex)
    ImageView mSex;

    /**
     * Set only by the sticky event handler. It is null until that event arrives, and deleteFriend
     * does nothing while it is null.
     */
    private BabyBean friend;
    /**
     * Set only by onDeleteSuccess. onDestroy reads it to decide whether to announce the deletion.
     */
    private boolean friendDeleted = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_friend_detail;
    }

    @Override
    protected void initViews() {
        super.initViews();
        initToolbar(getString(R.string.friendInfo));

    }

    @Override
    public FriendDetailPresenter getPresenter() {
        return new FriendDetailPresenter(this);
    }

    private void initToolbar(String title) {
        FunctionDetailsActivity detailsActivity = getDetailsActivity();
        if(detailsActivity != null) {
            TextView tvTitle = detailsActivity.getTitleView();
            tvTitle.setText(title);
            ImageView ivIcon = detailsActivity.initLeftIcon();
            ivIcon.setOnClickListener(this);
            // onClick reaches the delete confirmation through the toolbar_tx_ok id, so this
            // right-hand text view is expected to carry that id.
            detailsActivity.showRightText().setText(R.string.delete);
            detailsActivity.showRightText().setOnClickListener(this);
        }
    }

    private void deleteFriend() {
        BabyBean baby = BabyHolder.getBaby();
        // With no current baby, or no friend received yet, nothing is sent and no loading dialog
        // is shown.
        if(baby == null || friend == null)
            return;
        loadingDialog.show();

        String token = CommonUtils.getToken(context);
        // The token, baby id and friend id go to the presenter under this method name; the outcome
        // returns through onDeleteSuccess or onDeleteFailed.
        presenter.queryFriendDetail(token, baby.id, friend.id);
    }

    public void onDeleteFailed(long babyId, long friendId, ResponseBean http) {
        loadingDialog.dismiss();
        // Ignores a null reply, or one for a friend id other than the one shown, after closing the
        // dialog.
        if(http == null || friend == null || friend.id != friendId) {
            return;
        }

        int rsId = ErrorMessages.getResId(http.errcode);
        if(rsId > 0) {
            showToastRes(rsId);
        } else {
            showToast(getString(R.string.deleteFailed));
        }
    }

    public void onDeleteSuccess(long babyId, long friendId, ResponseBean http) {
        loadingDialog.dismiss();

        // Closes the screen when the ids match, or when no friend is stored. babyId is not
        // checked.
        if(friend == null || friendId == friend.id) {
            friendDeleted = true;
            closeActivity();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handerEventFriendDetial(EventBabyInfo info) {
        // The field is overwritten even when the event carries null. In that case the early return
        // also leaves the sticky event posted.
        friend = info.babyInfo;

        if(friend == null) {
            return;
        }

        showFriendInfo(friend);
        // Registration repeats on every onStart, and a sticky event is redelivered on each
        // registration, so removing it stops the same friend from being delivered again.
        CommonUtils.removeStickyEvent(info);
    }


    private void showFriendInfo(BabyBean friend) {
        if(friend == null) {
            return;
        }

        ImageLoadUtil.loadUserAvatar(context, friend, mIvIcon);

        // Gender 0 selects the boy icon; any other value selects the girl icon.
        if(friend.gender == 0){
            mSex.setImageResource(R.drawable.ic_boy);
        }else{
            mSex.setImageResource(R.drawable.ic_girl);
        }

        mTvName.setItemText(friend.name);
        mTvPhone.setItemText(friend.phone);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.toolbar_iv_left:
                closeActivity();
                break;
            case R.id.toolbar_tx_ok:
                // The message format takes the friend's name. The confirm listener runs
                // deleteFriend, and the null argument supplies no listener for the other button.
                showConfirmDialog(getString(R.string.tips),
                        getString(R.string.deleteFriendForm, friend.name), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteFriend();
                            }
                        }, null);
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The event is posted only after a confirmed successful delete, so simply closing the
        // screen posts nothing.
        if(friendDeleted) {
            CommonUtils.postEventIfNotNull(new EventBaby(friend));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while the fragment is started, so a sticky event posted while it is
        // stopped is delivered at the next onStart.
        CommonUtils.registerEventBus(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        CommonUtils.unregisterEventBus(this);
    }
}
