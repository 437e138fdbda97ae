/*
 * Loads the sport honors of one baby and passes the reply, tagged with the baby id, to
 * SportMedalFragment. Success and business error both go to onHonorsLoaded, so the fragment
 * decides from the response. Transport errors reach onError and then the view's handleError. The
 * request reads the token and context from the view, so it must be made while the view is
 * attached.
 */
package com.alderel.watch.international.dolphin.presenter;

import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseGetSportHonorBean;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.fragment.SportMedalFragment;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.cache2.HttpUtils.ErrorCallback;
import com.alderel.watch.international.dolphin.cache2.HttpUtils.ResponseCallback;

/**
 * 宝贝-模块-健康 界面 Presenter
 */
public class SportMedalPresenter extends BasePresenter<SportMedalFragment> implements ErrorCallback {
    public SportMedalPresenter(SportMedalFragment view) {
        super(view);
    }

    public void fetchSportHonor(final long babyId) {
        // getView() is dereferenced twice here without a null check, and babyId is final so each
        // callback can pass it back with the reply.
        HttpUtils.getHonor(CommonUtils.getToken(getView().getContext()), String.valueOf(babyId), new ResponseCallback<ResponseGetSportHonorBean>(getView().getContext(), ResponseGetSportHonorBean.class) {
            @Override
            protected void onSuccess(ResponseGetSportHonorBean rep) {
                if (getView() != null) getView().onHonorsLoaded(babyId,rep);
            }

            @Override
            protected void onBusinessError(ResponseGetSportHonorBean rep) {
                if (getView() != null) getView().onHonorsLoaded(babyId,rep);
            }
        }
        , this);
    }

    @Override
    public void onError(Throwable ex) {
        // The only path for transport failures of fetchSportHonor.
        if (getView() != null) getView().handleError(ex);
    }
}
