/*
 * Requests the friends' step ranking for one user and hands the parsed reply to the bound
 * fragment. Success and business-error replies both go to onStepRankLoaded, so the fragment must
 * tell them apart from the response itself. Each callback re-checks the view for null, because the
 * view may be null by the time the reply arrives.
 */
package com.alderel.watch.international.dolphin.presenter;

import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseStepRankOfFriend;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.fragment.NationalRankFragment2;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;

/**
 * 好友排名Presenter
 */
public class FriendRankPresenter extends BasePresenter<NationalRankFragment2> {
    public FriendRankPresenter(NationalRankFragment2 view) {
        super(view);
    }

    public void fetchFriendStepRank(String token,long uid) {
        // The uid is sent as a string built by concatenating it with an empty string, and
        // getView() must be non-null when this is called.
        HttpUtils.getStepRankOfFriends(token,""+uid, new HttpUtils.ResponseCallback<ResponseStepRankOfFriend>(getView().getContext(),ResponseStepRankOfFriend.class) {
                    @Override
                    protected void onSuccess(ResponseStepRankOfFriend br) {
                        if (getView() != null) getView().onStepRankLoaded(br);
                    }

                    @Override
                    protected void onBusinessError(ResponseStepRankOfFriend br) {
                        if (getView() != null) getView().onStepRankLoaded(br);
                    }
                }
                , new HttpUtils.ErrorCallback() {
                    // Transport failures end here with no view call, so the fragment receives
                    // nothing and keeps whatever it last showed.
                    @Override
                    public void onError(Throwable ex) {
                    }
                });
    }

}
