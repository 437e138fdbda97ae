/*
 * Lists pending friend requests, accepts or declines them, and signals the friend screen to reload
 * when anything changed. The list arrives as a sticky EventFriendRequestList once the fragment
 * registers in onStart. Accepting calls presenter.confirmFriend, and the outcome lands in
 * onConfirmFriendingResult; declining only removes the row locally. hasChanged records any accept
 * reply or decline, and onDestroy turns it into an EventConnected.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alderel.watch.international.dolphin.adapter.FriendRequestListAdapter;
import com.alderel.watch.international.dolphin.cache2.CacheManager;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;
import com.alderel.watch.international.dolphin.db.bean.FriendRequestBean;
import com.alderel.watch.international.dolphin.event.EventConnected;
import com.alderel.watch.international.dolphin.event.EventFriendRequestList;
import com.alderel.watch.international.dolphin.presenter.FriendRequestPresenter;
import com.alderel.watch.international.dolphin.ui.fragment.base.BaseMvpFragment;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseConfirmFriending;
import com.alderel.watch.international.dolphin.ui.activity.FunctionDetailsActivity;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.masscom.gpskidwatch.R;

public class FriendRequestFragment extends BaseMvpFragment<FriendRequestPresenter>
    implements FriendRequestListAdapter.OnFriendRequestActionListener, View.OnClickListener {
  /**
   * Set by onConfirmFriendingResult and onDisagreeClick, and read once in onDestroy.
   */
  private boolean hasChanged = false;
  private LinearLayoutManager layoutManager;
  private FriendRequestListAdapter adapter;
  @BindView(R.id.rl_friend_request_list)
  RecyclerView mRlFriendRequestList;

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_friend_request;
  }

  private void setupToolbar() {
    FunctionDetailsActivity detailsActivity = getDetailsActivity();
    if (detailsActivity == null) {
      return;
    }
    TextView tvTitle = detailsActivity.getTitleView();

    if(tvTitle != null) {
      tvTitle.setText(R.string.friendApply);
    }
    detailsActivity.initLeftIcon().setOnClickListener(this);
  }

  @Override
  protected void initListeners() {
    super.initListeners();
    adapter.setOnActionListener(this);
  }

  @Override
  protected void initViews() {
    super.initViews();
    layoutManager = new LinearLayoutManager(context);
    // Built with no data. handerEventPostFriendRequestList fills it, so the adapter must exist by
    // the time the sticky event is delivered at registration in onStart.
    adapter = new FriendRequestListAdapter(context, null);
    mRlFriendRequestList.setLayoutManager(layoutManager);
    mRlFriendRequestList.setAdapter(adapter);
    setupToolbar();
  }

  @Override
  public FriendRequestPresenter getPresenter() {
    return new FriendRequestPresenter(this);
  }

  /**
   * str is the request id handed to removeRequest. Both the error branch and the success branch
   * drop the request from the list; errors show a mapped message when the resource is above 0.
   * Once no requests remain, the activity closes.
   */
  public void onConfirmFriendingResult(String str, ResponseConfirmFriending responseConfirmFriending) {
    if (responseConfirmFriending == null || adapter == null) {
      return;
    }
    hasChanged = true;
    if (responseConfirmFriending.errcode != 0) {
      int resId = ErrorMessages.getResId(responseConfirmFriending.errcode);
      if (resId > 0) {
        showToastRes(resId);
      } else {
        showToast(getString(R.string.failedForm, getString(R.string.addFriend)));
      }
      adapter.removeRequest(str);
    } else {
      showToast(getString(R.string.added));
      adapter.removeRequest(str);
    }

    List<FriendRequestBean> requestBeans;
    requestBeans = adapter.getRequests();
    if (requestBeans == null || requestBeans.size() <= 0) {
      closeActivity();
    }
  }

  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void handerEventPostFriendRequestList(EventFriendRequestList requestList) {
    if (requestList == null) {
      return;
    }

    List<FriendRequestBean> requests = requestList.requests;
    // Replaces the adapter's list with the one posted by FriendFragment.openFriendRequests, then
    // consumes the sticky event.
    adapter.setRequests(requests);

    CommonUtils.removeStickyEvent(requestList);
  }


  /**
   * Declining sends nothing to the presenter: it removes the row by its request id and marks
   * hasChanged.
   */
  @Override
  public void onDisagreeClick(RecyclerView recyclerView, View disagreeBtn, int position) {
    FriendRequestBean friendRequest = adapter.getRequests().get(position);
    hasChanged = true;
    adapter.removeRequest(friendRequest.id);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.toolbar_iv_left:
        closeActivity();
        break;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Stores the same "check" marker that openFriendRequests stored on the way in.
    CacheManager.getInstance(context).saveCheckForSelectedBaby("check");
    if(hasChanged) {
      // FriendFragment handles this by reloading the requests for the selected baby.
      CommonUtils.postEventIfNotNull(new EventConnected());
    }
  }

  /**
   * Registering in onStart delivers the sticky request list each time the fragment starts; onStop
   * unregisters it.
   */
  @Override
  public void onStart() {
    super.onStart();
    CommonUtils.registerEventBus(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    CommonUtils.unregisterEventBus(this);
  }

  @Override
  public void onAgreeClick(RecyclerView recyclerView, View agreeBtn, int position) {
    List<FriendRequestBean> requestBeans = adapter.getRequests();
    // A null list or an out-of-range position is logged and ignored.
    if(requestBeans == null || position < 0 || position >= requestBeans.size()) {
      LogUtils.error(tag, String.format(
          "onAgreeBtnClick: recyclerView = %s, agreeBtn = %s, position = %s",
          recyclerView, agreeBtn, position), null);
      return;
    }

    FriendRequestBean requestBean = requestBeans.get(position);
    if(recyclerView == null) {
      LogUtils.error(tag, String.format(
          "onAgreeBtnClick: FriendRequestBean 为空"
      ), null);
      return;
    }
    String token = CommonUtils.getToken(context);
    // Sends the request id with the value 1; the reply arrives through onConfirmFriendingResult.
    presenter.confirmFriend(token, requestBean.id, 1);
  }
}
