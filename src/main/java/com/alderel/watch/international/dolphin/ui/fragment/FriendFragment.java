/*
 * Shows the selected baby's friends and pending friend requests inside a FunctionDetailsActivity,
 * and opens the search, request and detail screens from them. onViewCreated attaches the list and
 * calls presenter.loadFriendRequests. onFriendRequestsLoaded stores the requests, updates the
 * badge, shows the loading dialog and calls presenter.loadFriends, whose outcome arrives in
 * onFriendsLoaded or onFriendsFailure. The fields babies and friendRequests are shared by these
 * callbacks, the EventBus handlers and the navigation methods, which pass them on as events. The
 * callbacks and most handlers compare the id they carry with BabyHolder.getBaby() and drop data
 * meant for another baby.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alderel.watch.international.dolphin.BabyHolder;
import com.alderel.watch.international.dolphin.adapter.FriendListAdapter;
import com.alderel.watch.international.dolphin.cache2.CacheManager;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;
import com.alderel.watch.international.dolphin.db.bean.FriendRequestBean;
import com.alderel.watch.international.dolphin.event.EventBaby;
import com.alderel.watch.international.dolphin.event.EventBabyId;
import com.alderel.watch.international.dolphin.event.EventBabyInfo;
import com.alderel.watch.international.dolphin.event.EventConnected;
import com.alderel.watch.international.dolphin.event.EventFriendRequest;
import com.alderel.watch.international.dolphin.event.EventFriendRequestList;
import com.alderel.watch.international.dolphin.event.EventFriends;
import com.alderel.watch.international.dolphin.model.OnItemClickListener;
import com.alderel.watch.international.dolphin.presenter3.FriendPresenter;
import com.alderel.watch.international.dolphin.ui.fragment.base.BaseMvpFragment;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseFriendBean;
import com.alderel.watch.international.dolphin.ui.activity.FunctionDetailsActivity;
import com.alderel.watch.international.dolphin.ui.view.iconItem.IconItemView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.masscom.gpskidwatch.R;

public class FriendFragment extends BaseMvpFragment<FriendPresenter> implements OnItemClickListener, View.OnClickListener {

  @BindView(R.id.layout_add_friend)
  LinearLayout mLayoutAddFriend;
  @BindView(R.id.rl_friends_list)
  RecyclerView mRlFriendsList;
  @BindView(R.id.layout_friend)
  LinearLayout mLayoutFriend;
  @BindView(R.id.layout_friend_empty)
  RelativeLayout mLayoutFriendEmpty;
  @BindView(R.id.item_friend_request)
  IconItemView mItFriendRequest;
  @BindView(R.id.layout_friend_request)
  RelativeLayout mLayoutFriendRequest;
  @BindView(R.id.btn_add_friend)
  View mBtnAddFriend;
  @BindView(R.id.friend_request_num)
  TextView mFriendRequestNum;

  /**
   * Created in initViews and attached to mRlFriendsList in onViewCreated, so onViewCreated relies
   * on initViews having built it and the adapter.
   */
  private LinearLayoutManager layoutManager;
  private FriendListAdapter adapter;
  /**
   * Last friend list given to onFriendsLoaded; onItemClick indexes into it and openFriendSearch
   * hands it to the search screen. It is null until the first load.
   */
  private ArrayList<BabyBean> babies;
  /**
   * Pending requests for the selected baby. It is null until onFriendRequestsLoaded or
   * handerEventFriendRequest fills it, which is why every count here treats null as 0.
   */
  private List<FriendRequestBean> friendRequests;

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_friend;
  }

  private void setupToolbar() {
    FunctionDetailsActivity detailsActivity = getDetailsActivity();
    if (detailsActivity == null) {
      return;
    }
    TextView tvTitle = detailsActivity.getTitleView();
    detailsActivity.initLeftIcon().setOnClickListener(this);

    if(tvTitle != null) {
      tvTitle.setText(getString(R.string.friend));
    }
  }

  /**
   * Posts the current friend list in an EventFriends after launching the search, so
   * FriendSeachFragment can refuse phone numbers already among the friends.
   */
  private void openFriendSearch() {
    launchDetailsFragment(FriendSeachFragment.class);
    EventFriends localBabies = new EventFriends(babies);
    CommonUtils.postEventIfNotNull(localBabies);
  }


  private void openFriendRequests() {
    // Stores the "check" marker for the selected baby before opening the request list;
    // FriendRequestFragment stores the same value again in its onDestroy.
    CacheManager.getInstance(context).saveCheckForSelectedBaby("check");
    launchDetailsFragment(FriendRequestFragment.class);
    CommonUtils.postEventIfNotNull(new EventFriendRequestList(friendRequests));
  }

  /**
   * Picks the empty layout or the list layout from the sum of both counts. For example, 2 requests
   * and 0 friends sum to 2, so the empty layout is hidden, the list is shown and the request row
   * is made visible; 0 and 0 show the empty layout.
   */
  private void updateEmptyView(int friendRequestCount, int friendCount) {
    if(friendRequestCount + friendCount > 0) {
      mLayoutFriendEmpty.setVisibility(View.GONE);
      mLayoutFriend.setVisibility(View.VISIBLE);
      if (friendRequestCount > 0)
        mLayoutFriendRequest.setVisibility(View.VISIBLE);
      else
        mLayoutFriendRequest.setVisibility(View.GONE);
    } else {
      mLayoutFriendEmpty.setVisibility(View.VISIBLE);
    }
  }

  @Override
  protected void initListeners() {
    mItFriendRequest.setOnClickListener(this);
    mLayoutFriendRequest.setOnClickListener(this);
    // The adapter comes from initViews; a null adapter here would throw.
    adapter.setListener(this);
    mLayoutAddFriend.setOnClickListener(this);
    mBtnAddFriend.setOnClickListener(this);
  }

  @Override
  protected void initViews() {
    super.initViews();
    layoutManager = new LinearLayoutManager(context);
    // Starts with no data and is filled by setFriends in onFriendsLoaded.
    adapter = new FriendListAdapter(context, null);
    setupToolbar();
  }

  @Override
  public FriendPresenter getPresenter() {
    return new FriendPresenter(this);
  }

  /**
   * Dismisses the dialog shown by onFriendRequestsLoaded even when the reply is for another baby,
   * and shows a message only for the selected baby. errcode 1113 goes to showNetworkError, a
   * mapped resource above 0 is shown as is, and any other code gets the loadFailed text.
   */
  public void onFriendsFailure(long requestForBabyId, ResponseFriendBean responseBean) {
    loadingDialog.dismiss();

    BabyBean currentBaby = BabyHolder.getBaby();
    if(currentBaby == null) return;
    if(currentBaby.id != requestForBabyId) return;

    int resId = ErrorMessages.getResId(responseBean.errcode);
    if(responseBean.errcode == 1113) {
      showNetworkError();
    } else if(resId > 0){
      showToastRes(resId);
    } else {
      showToast(getString(R.string.loadFailed));
    }
  }

  public void onFriendsLoaded(long requestForBabyId, ArrayList<BabyBean> localBabies) {
    loadingDialog.dismiss();

    // Stored before the baby check, so babies holds this reply even when the views are not updated
    // for it.
    babies = localBabies;

    BabyBean currentBaby = BabyHolder.getBaby();
    if(currentBaby == null) return;
    if(currentBaby.id != requestForBabyId) return;

    // Null lists count as 0. For example, 1 request and 3 friends call updateEmptyView(1, 3),
    // which shows the list and the request row.
    int friendRequestCount = friendRequests == null ? 0 : friendRequests.size();
    int friendCount = localBabies == null ? 0: localBabies.size();

    updateEmptyView(friendRequestCount, friendCount);

    adapter.setFriends(babies);
  }

  public void onFriendRequestsLoaded(long requestForBabyId, List<FriendRequestBean> results) {
    LogUtils.debug(tag, "onGetFriendRequest: 返回好友请求列表 ", null);

    BabyBean currentBaby = BabyHolder.getBaby();
    if(currentBaby == null) {
      LogUtils.debug(tag, "onGetFriendRequest: 当前操作baby = null 不做处理", null);
      return;
    }

    // Runs before the id check, so it is called for any reply while some baby is selected.
    presenter.loadBabyInfos(context, results);

    if(currentBaby.id != requestForBabyId) {
      LogUtils.debug(tag, "onGetFriendRequest: 当前操作baby = "+currentBaby.id+" 回调数据是 baby = "+requestForBabyId+" 数据不一致 不做处理", null);
      return;
    }

    // Requests are stored before loadFriends is called, so onFriendsLoaded can count them. With 3
    // requests the heading becomes "3 " plus the friendApply text and the badge shows 3.
    friendRequests = results;

    mItFriendRequest.setHeadingText(friendRequests.size()+" "+getString(R.string.friendApply));
    if(friendRequests.size() > 0) {
      mFriendRequestNum.setText(String.valueOf(friendRequests.size()));
      mFriendRequestNum.setVisibility(View.VISIBLE);
    } else {
      mFriendRequestNum.setVisibility(View.GONE);
    }

    LogUtils.warn(tag, "onGetFriendRequest: 获取好友列表 ", null);
    // Dismissed again in onFriendsLoaded or onFriendsFailure.
    loadingDialog.show();
    String token = CommonUtils.getToken(context);
    presenter.loadFriends(token, currentBaby.id);
  }

  @Override
  public void onItemClick(View view, int position) {
    // The position is checked against babies; when it is out of range, the adapter redraws from
    // its own data instead of opening a detail.
    if (babies != null && position >= 0 && position < babies.size()) {
      BabyBean baby = babies.get(position);
      // Launches the detail fragment first, then hands it the chosen baby in an EventBabyInfo.
      launchDetailsFragment(FriendDetailFragment.class);
      CommonUtils.postEventIfNotNull(new EventBabyInfo(baby));
    } else {
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Handles a sticky EventBaby on the main thread by removing that baby from the adapter. It then
   * counts friends with adapter.getItemCount(), because the babies field is not changed here.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void handerEventFriendDataRemoveChange(EventBaby mEvent) {
    if(mEvent == null) return;

    CommonUtils.removeStickyEvent(mEvent);
    adapter.removeFriend(mEvent.baby);

    int friendRequestCount = friendRequests == null ? 0 : friendRequests.size();
    int friendCount = adapter.getItemCount();
    updateEmptyView(friendRequestCount, friendCount);
  }

  /**
   * Uses EventBus's default thread mode, so this runs on the posting thread. It reloads friends
   * only when the event's babyId matches the selected baby, and does so without showing the
   * loading dialog.
   */
  @Subscribe
  public void handerEventFriendOfBabyChange(EventBabyId mEvent) {
    if(mEvent == null) return;

    BabyBean curBaby = BabyHolder.getBaby();
    if (curBaby == null || curBaby.id != mEvent.babyId) {
      return;
    } else {
      String token = CommonUtils.getToken(context);
      presenter.loadFriends(token, mEvent.babyId);
    }
  }


  /**
   * Appends a request only if requestBean.friend_id equals the selected baby's id. It sets the
   * heading, the badge and the layouts directly, since the count is at least 1 after the add.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void handerEventFriendRequest(EventFriendRequest event) {
    if(event == null) return;
    if(event.requestBean == null) return;

    BabyBean curBaby = BabyHolder.getBaby();
    if (curBaby == null) {
      return;
    } else if (curBaby.id != event.requestBean.friend_id) {
      return;
    }

    // Starts an empty list when onFriendRequestsLoaded has not stored one yet.
    if (friendRequests == null) friendRequests = new ArrayList<>();
    friendRequests.add(event.requestBean);
    mItFriendRequest.setHeadingText(friendRequests.size()+" "+getString(R.string.friendApply));
    if(friendRequests.size() > 0) {
      mFriendRequestNum.setText(String.valueOf(friendRequests.size()));
      mFriendRequestNum.setVisibility(View.VISIBLE);
    } else {
      mFriendRequestNum.setVisibility(View.GONE);
    }
    mLayoutFriendRequest.setVisibility(View.VISIBLE);
    mLayoutFriendEmpty.setVisibility(View.GONE);
    mLayoutFriend.setVisibility(View.VISIBLE);
  }

  /**
   * FriendRequestFragment.onDestroy posts this when requests changed; it restarts the load chain
   * at loadFriendRequests for the selected baby.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void handerEventFriendRequestDataChange(EventConnected event) {
    if (event == null) return;
    CommonUtils.removeStickyEvent(event);
    BabyBean curBaby = BabyHolder.getBaby();
    if (curBaby != null) {
      presenter.loadFriendRequests(context, curBaby.id);
    }
  }

  @Override
  public void onClick(View v) {
    // Both add views open the search and both request views open the request list; toolbar_iv_left
    // is the left toolbar icon wired in setupToolbar.
    switch (v.getId()) {
      case R.id.btn_add_friend:
      case R.id.layout_add_friend:
        openFriendSearch();
        break;
      case R.id.item_friend_request:
      case R.id.layout_friend_request:
        openFriendRequests();
        break;
      case R.id.toolbar_iv_left:
        closeActivity();
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Paired with CommonUtils.unregisterEventBus(this) in onDestroy, so keep both calls at the same
    // lifecycle level.
    CommonUtils.registerEventBus(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    CommonUtils.unregisterEventBus(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    mRlFriendsList.setLayoutManager(layoutManager);
    mRlFriendsList.setAdapter(adapter);

    // With no selected baby nothing is loaded, and the layouts stay as inflated.
    BabyBean curBaby = BabyHolder.getBaby();
    if (curBaby != null) {
      LogUtils.warn(tag, "onStart: 获取 请求好友列表", null);
      presenter.loadFriendRequests(context, curBaby.id);
    } else {
      LogUtils.warn(tag, "onStart: curBaby 为空 ", null);
    }
  }
}
