/*
 * Removes a friendship between two babies through HttpUtils.removeFriend and reports the result to
 * a FriendDetailFragment. Success goes to onDeleteSuccess and a business error to onDeleteFailed,
 * each with both baby ids, while thrown errors go through onError to handleError.
 */
package com.alderel.watch.international.dolphin.presenter;

import android.text.TextUtils;

import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.fragment.FriendDetailFragment;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.cache2.HttpUtils.ResponseBean;

public class FriendDetailPresenter extends BasePresenter<FriendDetailFragment> implements HttpUtils.ErrorCallback {
    public FriendDetailPresenter(FriendDetailFragment friendDetailFragment) {
        super(friendDetailFragment);
    }

    /**
     * An empty or null token returns without a request or callback. Both ids are final so the
     * callbacks can echo them back, letting the fragment know which pair was affected; they are
     * sent as text, so 12 and 34 become "12" and "34".
     */
    public void queryFriendDetail(String token, final long babyId_1, final long babyId_2) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        HttpUtils.removeFriend(token, babyId_1 + "", babyId_2 + "",
                new HttpUtils.ResponseCallback<ResponseBean>(getView().getContext(), ResponseBean.class) {
                    @Override
                    protected void onSuccess(ResponseBean responseHead) {
                        FriendDetailFragment friendDetailFragment = getView();
                        if (friendDetailFragment != null) {
                            friendDetailFragment.onDeleteSuccess(babyId_1, babyId_2, responseHead);
                        }
                    }

                    @Override
                    protected void onBusinessError(ResponseBean responseHead) {
                        // The base business-error handling runs before the fragment is told of the
                        // failure.
                        super.onBusinessError(responseHead);
                        FriendDetailFragment friendDetailFragment = getView();
                        if (friendDetailFragment != null) {
                            friendDetailFragment.onDeleteFailed(babyId_1, babyId_2, responseHead);
                        }
                    }
                },this);
    }

    @Override
    public void onError(Throwable throwable) {
        FriendDetailFragment friendDetailFragment = getView();
        if (friendDetailFragment != null) {
            friendDetailFragment.handleError(throwable);
        }
    }
}
