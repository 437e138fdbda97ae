/*
 * Gathers friend data for one baby. Friend requests come from ResourceObservables, read on an IO
 * thread and delivered on the main thread. The friend list comes from an HTTP request.
 * loadBabyInfos fetches and caches info for babies named in requests but absent from AppSettings.
 * onError is empty, so transport failures of the friend request reach no view.
 */
package com.alderel.watch.international.dolphin.presenter3;

import android.content.Context;

import com.alderel.watch.international.dolphin.db.bean.FriendRequestBean;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyInfoBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseFriendBean;
import com.alderel.watch.international.dolphin.network.ResourceObservables;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.fragment.FriendFragment;
import com.alderel.watch.international.dolphin.util.AppSettings;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FriendPresenter extends BasePresenter<FriendFragment> implements HttpUtils.ErrorCallback {


    public FriendPresenter(FriendFragment view) {
        super(view);
    }


    /**
     * A null context returns at once without any callback to the fragment.
     */
    public void loadFriendRequests(Context context, final long babyId) {
        if (context == null) {
            return;
        }

        ResourceObservables.loadFriendRequests(context, babyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<FriendRequestBean>>() {
                    @Override
                    public void call(List<FriendRequestBean> friendRequestBeans) {
                        FriendFragment fragment = getView();
                        if (fragment != null) {
                            fragment.onFriendRequestsLoaded(babyId, friendRequestBeans);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    public void loadFriends(String token, final long babyId) {
        // The leading argument is 0 on every call here.
        HttpUtils.getFriendsOfBaby(0, token, babyId + "", new HttpUtils.ResponseCallback<ResponseFriendBean>(getView().getContext(), ResponseFriendBean.class) {
            @Override
            protected void onSuccess(ResponseFriendBean responseFriendBean) {
                FriendFragment fragment = getView();
                if (fragment != null) {
                    // A null response still reaches the fragment, with a null list, so it can
                    // clear or reset its display.
                    if (responseFriendBean == null) {
                        fragment.onFriendsLoaded(babyId, null);
                    } else {
                        fragment.onFriendsLoaded(babyId, (ArrayList) responseFriendBean.data);
                    }
                }

            }


            @Override
            protected void onBusinessError(ResponseFriendBean responseFriendBean) {
                super.onBusinessError(responseFriendBean);
                FriendFragment fragment = getView();
                if (fragment != null) {
                    fragment.onFriendsFailure(babyId, responseFriendBean);
                }
            }
        }, this);
    }

    /**
     * Sends one baby-info request per request whose baby_id is not yet cached, and stores each
     * result through updateBaby. The cache is checked before any reply arrives, so two requests
     * with the same uncached baby_id both trigger a request. The error callback is null, and
     * nothing is reported to the view.
     */
    public void loadBabyInfos(final Context context, List<FriendRequestBean> friendRequests) {
        if (friendRequests == null) {
            return;
        }
        String token = CommonUtils.getToken(context);
        for (FriendRequestBean request : friendRequests) {
            // Declared final so the anonymous callback can capture it; each iteration gets its own
            // value.
            final long babyId = request.baby_id;
            if (AppSettings.getInstance(context).getBaby(babyId) != null) {
                continue;
            }
            HttpUtils.getBabyInfo(token, babyId + "", new HttpUtils.ResponseCallback<ResponseBabyInfoBean>(context, ResponseBabyInfoBean.class) {
                @Override
                protected void onSuccess(ResponseBabyInfoBean responseBabyInfoBean) {
                    if (responseBabyInfoBean != null && responseBabyInfoBean.data != null) {
                        BabyBean baby = (BabyBean) responseBabyInfoBean.data;
                        AppSettings.getInstance(context).updateBaby(baby);
                    }
                }
            }, null);
        }
    }

    /**
     * Receives transport errors for loadFriends and does nothing with them.
     */
    @Override
    public void onError(Throwable e) {
    }

}
