/*
 * Reads and saves a baby's sport target and reports the outcome to SportTabFragment. Unlike the
 * other presenters here, success and business error go to separate view methods. The token comes
 * from the context the caller passes, while the callback uses the view's context, so the view must
 * be attached at call time. Transport errors go to onError and then to handleError.
 */
package com.alderel.watch.international.dolphin.presenter;

import android.content.Context;

import com.alderel.watch.international.dolphin.module.bean.http_response.ResponGetTagSportBean;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.fragment.SportTabFragment;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.cache2.HttpUtils.ErrorCallback;
import com.alderel.watch.international.dolphin.cache2.HttpUtils.ResponseCallback;

public class TagSportPresenter extends BasePresenter<SportTabFragment> implements ErrorCallback {
    public TagSportPresenter(SportTabFragment view) {
        super(view);
    }

    public void fetchTagSport(Context context, long uid) {
        // The token is read from the caller's context and not from the view's.
        String token = CommonUtils.getToken(context);
        HttpUtils.getSportTarget(token, "" + uid, new ResponseCallback<ResponGetTagSportBean>(getView().getContext(), ResponGetTagSportBean.class) {
                    @Override
                    protected void onSuccess(ResponGetTagSportBean br) {
                        // A detached view makes the reply silently dropped.
                        if (getView() == null) return;
                        getView().onGetSportTagSuccess(br);
                    }

                    @Override
                    protected void onBusinessError(ResponGetTagSportBean br) {
                        if (getView() == null) return;
                        getView().onGetSportTagError(br);

                    }
                }
                , this);
    }

    public void saveTagSport(Context context, long uid, String target) {
        String token = CommonUtils.getToken(context);
        // target is sent unchanged, and the reply is parsed with the same ResponGetTagSportBean
        // type as the read.
        HttpUtils.saveSportTarget(token, "" + uid, target,
                new ResponseCallback<ResponGetTagSportBean>(getView().getContext(), ResponGetTagSportBean.class) {
                    @Override
                    protected void onSuccess(ResponGetTagSportBean br) {

                        if (getView() == null) return;
                        getView().onSetSportTargetSuccess(br);

                    }
                    @Override
                    protected void onBusinessError(ResponGetTagSportBean br) {

                        if (getView() == null) return;
                        // A business error on save goes to onSetSportTargetError, kept apart from
                        // the success path.
                        getView().onSetSportTargetError(br);

                    }

                }, this);
    }

    @Override
    public void onError(Throwable ex) {
        // Shared by both requests for transport failures.
        if (getView() != null) getView().handleError(ex);
    }
}
