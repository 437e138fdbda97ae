/*
 * Fetches step data for a baby id and passes the result, a business error or a thrown failure to
 * SportInfoFragment. Each handoff is guarded by a null check on getView().
 */
package com.alderel.watch.international.dolphin.presenter3;

import android.content.Context;

import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseGetStepBean;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.fragment.SportInfoFragment;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;

public class SportInfoPresenter extends BasePresenter<SportInfoFragment> implements HttpUtils
        .ErrorCallback {

    public SportInfoPresenter(SportInfoFragment view) {
        super(view);
    }

    public void loadStep(final Context context, final long id) {
        // Logs the requested baby id before the request is made. The callback takes its context
        // from getView(), so the view must be non-null here.
        LogUtils.info("SportInfoPresenter", "getStep: babyId = " + id);
        HttpUtils.getSteps(CommonUtils.getToken(context), "" + id, new HttpUtils
                .ResponseCallback<ResponseGetStepBean>(getView().getContext(), ResponseGetStepBean
                .class) {
            @Override
            protected void onBusinessError(ResponseGetStepBean response) {
                // super.onBusinessError is not called, so the base callback's business-error
                // handling is skipped and only the fragment reacts.
                if (SportInfoPresenter.this.getView() != null) {
                    SportInfoPresenter.this.getView().onStepResultError(response);
                }
            }

            @Override
            protected void onSuccess(ResponseGetStepBean response) {
                if (SportInfoPresenter.this.getView() != null) {
                    SportInfoPresenter.this.getView().onStepListResult(response);
                }
            }
        }, this);
    }

    /**
     * Forwards failures reported through ErrorCallback to the fragment's handleError.
     */
    @Override
    public void onError(Throwable throwable) {
        if (getView() != null) {
            getView().handleError(throwable);
        }
    }
}
