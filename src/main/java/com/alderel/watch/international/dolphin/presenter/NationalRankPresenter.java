/*
 * Requests the national step ranking for one user and passes the reply to the fragment's
 * onGetStepRank. Both success and business error go to that method. No error callback is given, so
 * transport failures produce no view call.
 */
package com.alderel.watch.international.dolphin.presenter;

import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseStepRankOfNational;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.fragment.NationalRankFragment;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;

/**
 * 全国排名Presenter
 */
public class NationalRankPresenter extends BasePresenter<NationalRankFragment> {
    public NationalRankPresenter(NationalRankFragment view) {
        super(view);
    }

    public void fetchNationalStepRank(String token,long uid) {
        // getView() must be non-null when this is called, because its context builds the callback.
        HttpUtils.getStepRank(token,String.valueOf(uid),new HttpUtils.ResponseCallback<ResponseStepRankOfNational>(getView().getContext(),ResponseStepRankOfNational.class){
            @Override
            protected void onSuccess(ResponseStepRankOfNational br) {
                if(getView()!=null)getView().onGetStepRank(br);
            }

            @Override
            protected void onBusinessError(ResponseStepRankOfNational br) {
                // The base class handles the business error first, and the response is then still
                // forwarded to the view.
                super.onBusinessError(br);
                if(getView()!=null)getView().onGetStepRank(br);
            }
        },null);
    }

}
