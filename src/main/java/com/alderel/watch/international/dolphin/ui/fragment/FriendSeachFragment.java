/*
 * Lets the user search for another baby by phone number and send it a friend request on behalf of
 * the selected baby. searchFriend checks the typed number against the friend list received as a
 * sticky EventFriends, then calls presenter.searchBabyByPhone. Matches arrive in
 * onSearchFriendsLoaded and errors in onSearchResult. Tapping a result calls
 * presenter.queryFriendDetail. onAddFriendSuccess and onAddFriendFailure report the request
 * outcome and do nothing if another baby was selected in the meantime. The host toolbar is hidden,
 * because this layout has its own back and search bar.
 */
package com.alderel.watch.international.dolphin.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alderel.watch.international.dolphin.BabyHolder;
import com.alderel.watch.international.dolphin.adapter.FriendSearchAdapter;
import com.alderel.watch.international.dolphin.cache2.ErrorMessages;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.event.EventFriends;
import com.alderel.watch.international.dolphin.presenter.FriendSearchPresenter;
import com.alderel.watch.international.dolphin.ui.fragment.base.BaseMvpFragment;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseSeachBabyByPhoneBean;
import com.alderel.watch.international.dolphin.ui.activity.FunctionDetailsActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.masscom.gpskidwatch.R;

public class FriendSeachFragment extends BaseMvpFragment<FriendSearchPresenter> implements View.OnClickListener, FriendSearchAdapter.OnFriendRequestListener {
    @BindView(R.id.search_title_layout)
    View searchTitleLayout;
    @BindView(R.id.border_view)
    View borderView;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.et_seach)
    EditText mEtSeach;
    @BindView(R.id.btn_seach)
    TextView mBtnSeach;
    @BindView(R.id.layout_friend_notFound)
    View mLayoutFriendNotFound;
    @BindView(R.id.rl_seach_friend_list)
    RecyclerView mRlSeachFriendList;

  private LinearLayoutManager layoutManager;
  private FriendSearchAdapter adapter;
  /**
   * Holds the friend list that FriendFragment posts through EventFriends; only containsPhone reads
   * it.
   */
  private ArrayList<BabyBean> searchResults;

  /**
   * Compares each friend's phone with the trimmed input by exact string equality. A null or empty
   * list returns false, so the search goes ahead.
   */
  private boolean containsPhone(String phone) {
    if (searchResults != null && searchResults.size() > 0) {
      for (BabyBean baby : searchResults) {
        if(baby.getPhone().equals(phone)) return true;
      }
    }
    return false;
  }

  private void hideNavigation() {
    FunctionDetailsActivity detailsActivity = getDetailsActivity();
    if (detailsActivity == null) {
      return;
    }

    // The search layout carries its own back button, so the activity toolbar is hidden.
    detailsActivity.setToolbarVisibility(View.GONE);
  }

  /**
   * For example, the input " 0123 " is trimmed to "0123". Blank input shows the emptyErrForm toast
   * and a number already among the friends shows the err1114 toast; neither sends a request.
   */
  private void searchFriend() {
    String strPhone = mEtSeach.getText().toString().trim();
    if(TextUtils.isEmpty(strPhone)) {
      showToast(getString(R.string.emptyErrForm, getString(R.string.phone)));
      return;
    }

    if(containsPhone(strPhone)){
      showToast(getString(R.string.err1114));
      return;
    }

    String token = CommonUtils.getToken(context);
    presenter.searchBabyByPhone(token, strPhone);
  }

    @Override
    protected void initListeners() {
        mIvBack.setOnClickListener(this);
        mBtnSeach.setOnClickListener(this);
        adapter.setListener(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        layoutManager = new LinearLayoutManager(context);
        adapter = new FriendSearchAdapter(context);
        mRlSeachFriendList.setLayoutManager(layoutManager);
        mRlSeachFriendList.setAdapter(adapter);

        searchTitleLayout.setBackgroundColor(getResources().getColor(R.color.theme_color_hero));
        borderView.setVisibility(View.VISIBLE);
        mIvBack.setImageResource(R.drawable.ic_back_btn_dark);
        mBtnSeach.setTextColor(getResources().getColor(R.color.font_black));

        hideNavigation();
    }

    @Override
    public FriendSearchPresenter getPresenter() {
        return new FriendSearchPresenter(this);
    }

    /**
     * Replies for a baby other than the selected one are dropped. Otherwise 1113 goes to
     * showNetworkError, a mapped resource above 0 is shown, and any other code gets the failedForm
     * text built with friendApply.
     */
    public void onAddFriendFailure(long curBabyId, long requestAddFriendToBaby, HttpUtils.ResponseBean responseBean) {
        BabyBean currentBaby = BabyHolder.getBaby();
        if(currentBaby == null) return;
        if(currentBaby.id != curBabyId) return;
        int resId = ErrorMessages.getResId(responseBean.errcode);
        if(responseBean.errcode == 1113) {
            showNetworkError();
        } else if(resId > 0){
            showToastRes(resId);
        } else {
            showToast(getString(R.string.failedForm, getString(R.string.friendApply)));
        }
    }

    public void onAddFriendSuccess(long curBabyId, long requestAddFriendToBaby, HttpUtils.ResponseBean responseBean) {
        BabyBean currentBaby = BabyHolder.getBaby();
        if(currentBaby == null) return;
        if(currentBaby.id != curBabyId) return;

        // Removes the baby that was asked from the results, so it no longer appears in the list.
        adapter.removeBean(requestAddFriendToBaby);
        showToast(getString(R.string.frindApplySended));
    }

    /**
     * A null reply and an unmapped errcode both end in the searchFriendsEmpty toast; 1113 goes to
     * showNetworkError.
     */
    public void onSearchResult(ResponseSeachBabyByPhoneBean responseBean) {
        if (responseBean == null) {
            showToast(getString(R.string.searchFriendsEmpty));
            return;
        }
        int resId = ErrorMessages.getResId(responseBean.errcode);
        if(responseBean.errcode == 1113) {
            showNetworkError();
        } else if(resId > 0){
            showToastRes(resId);
        } else {
            showToast(getString(R.string.searchFriendsEmpty));
        }
    }

    public void onSearchFriendsLoaded(ArrayList<BabyBean> babyBeans) {
        adapter.setBeans(babyBeans);
        // Counts after setBeans, so an empty result both clears the list and shows
        // searchFriendsEmpty.
        if(adapter.getItemCount() <= 0) {
            showToast(context.getString(R.string.searchFriendsEmpty));
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handerEvenFriends(EventFriends requestBabyBeans) {
        LogUtils.error( "==" + requestBabyBeans.toString());
        searchResults = requestBabyBeans.getFriends();
        CommonUtils.removeStickyEvent(requestBabyBeans);
    }

    @Override
    public void onRequestClick(int position, View v, View requestButton) {
        // Needs both the tapped result and a selected baby. The query passes the selected baby's
        // id first and the target baby's id second.
        BabyBean baby = adapter.getBean(position);
        BabyBean currentBaby = BabyHolder.getBaby();
        if (baby == null || currentBaby == null) {
            return;
        }

        String token = CommonUtils.getToken(context);
        presenter.queryFriendDetail(token, currentBaby.id, baby.id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                closeActivity();
                break;
            case R.id.btn_seach:
                searchFriend();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_frind_seach;
    }

    @Override
    public void onStart() {
        // Paired with unregisterEventBus in onStop.
        super.onStart();
        CommonUtils.registerEventBus(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        CommonUtils.unregisterEventBus(this);
    }
}
