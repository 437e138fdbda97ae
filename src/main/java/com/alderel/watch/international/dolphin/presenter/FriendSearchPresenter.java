/*
 * Drives a friend search screen: searchBabyByPhone looks up babies by a phone number and
 * queryFriendDetail sends a friend request between two babies, both through HttpUtils. Each reply
 * is routed to a different FriendSeachFragment method depending on the request and on whether it
 * succeeded or hit a business error, while thrown errors go to handleError through onError.
 * Callbacks look the fragment up via getView() and do nothing when it is null.
 */
package com.alderel.watch.international.dolphin.presenter;

import android.text.TextUtils;

import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseSeachBabyByPhoneBean;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.fragment.FriendSeachFragment;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.cache2.HttpUtils.ResponseBean;

import java.util.ArrayList;

public class FriendSearchPresenter extends BasePresenter<FriendSeachFragment> implements HttpUtils.ErrorCallback {
    public FriendSearchPresenter(FriendSeachFragment friendSeachFragment) {
        super(friendSeachFragment);
    }

    /**
     * Calls HttpUtils.requestFriending with both baby ids as text; an empty token returns before
     * any request. The ids are final so onAddFriendSuccess or onAddFriendFailure can be told which
     * pair the reply concerns.
     */
    public void queryFriendDetail(String token, final long babyId_1, final long babyId_2) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        HttpUtils.requestFriending(token, babyId_1 + "", babyId_2 + "",
                new HttpUtils.ResponseCallback<ResponseBean>(getView().getContext(), ResponseBean.class) {
                    @Override
                    protected void onSuccess(ResponseBean responseHead) {
                        FriendSeachFragment friendDetailFragment = getView();
                        if (friendDetailFragment != null) {
                            friendDetailFragment.onAddFriendSuccess(babyId_1, babyId_2, responseHead);
                        }
                    }

                    @Override
                    protected void onBusinessError(ResponseBean responseHead) {
                        // Base business-error handling runs before the fragment is told the
                        // request failed.
                        super.onBusinessError(responseHead);
                        FriendSeachFragment friendDetailFragment = getView();
                        if (friendDetailFragment != null) {
                            friendDetailFragment.onAddFriendFailure(babyId_1, babyId_2, responseHead);
                        }
                    }
                },this);
    }

    public void searchBabyByPhone(String token, final String phone) {
        // Nothing is sent, and no callback fires, if the token or the phone is empty or null.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(phone)) {
            return;
        }
        HttpUtils.getBabyInfoByPhone(token, phone, new HttpUtils.ResponseCallback<ResponseSeachBabyByPhoneBean>(getView().getContext(), ResponseSeachBabyByPhoneBean.class) {
            @Override
            protected void onSuccess(ResponseSeachBabyByPhoneBean responseHead) {
                FriendSeachFragment friendDetailFragment = getView();
                if (friendDetailFragment != null) {
                    // A null reply is passed on as a null list rather than dropped, so the
                    // fragment receives null and has to cope with it.
                    if (responseHead == null) {
                        friendDetailFragment.onSearchFriendsLoaded(null);
                    } else {
                        // The response's data field is handed over as a raw ArrayList.
                        friendDetailFragment.onSearchFriendsLoaded((ArrayList) responseHead.data);
                    }
                }
            }

            @Override
            protected void onBusinessError(ResponseSeachBabyByPhoneBean responseBody) {
                super.onBusinessError(responseBody);
                FriendSeachFragment friendDetailFragment = getView();
                if (friendDetailFragment != null) {
                    // Business errors go to onSearchResult with the whole response, not to
                    // onSearchFriendsLoaded, so the fragment has two entry points for search
                    // outcomes.
                    friendDetailFragment.onSearchResult(responseBody);
                }
            }
        },this);
    }

    @Override
    public void onError(Throwable throwable) {
        FriendSeachFragment friendDetailFragment = getView();
        if (friendDetailFragment != null) {
            friendDetailFragment.handleError(throwable);
        }
    }
}
