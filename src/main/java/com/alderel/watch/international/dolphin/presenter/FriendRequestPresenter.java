/*
 * Sends an answer to a friend request for one friend id via HttpUtils.confirmFriending and returns
 * the outcome to a FriendRequestFragment. Both success and business-error replies call
 * onConfirmFriendingResult with the same friendId, so the fragment decides from the response what
 * happened; thrown errors reach handleError through this presenter's onError.
 */
package com.alderel.watch.international.dolphin.presenter;

import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseConfirmFriending;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.fragment.FriendRequestFragment;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;

public class FriendRequestPresenter extends BasePresenter<FriendRequestFragment> implements HttpUtils.ErrorCallback {
    public FriendRequestPresenter(FriendRequestFragment friendRequestFragment) {
        super(friendRequestFragment);
    }

    /**
     * The token is passed as given, with no emptiness check. confirmFlag is sent as text, so 1
     * becomes "1"; friendId is final so the callbacks can return it with the reply.
     */
    public void confirmFriend(String token, final String friendId, int confirmFlag) {
        HttpUtils.confirmFriending(token, friendId, confirmFlag + "",
                new HttpUtils.ResponseCallback<ResponseConfirmFriending>(getView().getContext(), ResponseConfirmFriending.class) {
                    @Override
                    protected void onBusinessError(ResponseConfirmFriending responseConfirmFriending) {
                        // Base business-error handling runs first, then the fragment gets the
                        // response just as it would on success.
                        super.onBusinessError(responseConfirmFriending);
                        FriendRequestFragment friendDetailFragment = getView();
                        if (friendDetailFragment != null) {
                            friendDetailFragment.onConfirmFriendingResult(friendId, responseConfirmFriending);
                        }
                    }

                    @Override
                    protected void onSuccess(ResponseConfirmFriending responseHead) {
                        FriendRequestFragment friendDetailFragment = getView();
                        if (friendDetailFragment != null) {
                            friendDetailFragment.onConfirmFriendingResult(friendId, responseHead);
                        }
                    }
                },this);
    }

    @Override
    public void onError(Throwable throwable) {
        FriendRequestFragment fragment = getView();
        if (fragment != null) {
            fragment.handleError(throwable);
        }
    }
}
