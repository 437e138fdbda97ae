/*
 * Deletes a child through HttpUtils.deleteBaby and reports the outcome to BabyInfoActivity,
 * passing the child id along with both success and business-error responses. null is passed as the
 * ErrorCallback, so this presenter has no hook for thrown failures.
 */
package com.alderel.watch.international.dolphin.presenter;

import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyDeletBean;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.activity.BabyInfoActivity;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;

public class BabyInfoPresenter extends BasePresenter<BabyInfoActivity> {
    public BabyInfoPresenter(BabyInfoActivity view) {
        super(view);
    }

    /**
     * The caller supplies the token. babyId is final so the callbacks can return it with the
     * response, which lets the view act on the right child.
     */
    public void deleteBaby(String token, final long babyId) {
        HttpUtils.deleteBaby(token, String.valueOf(babyId), new HttpUtils.ResponseCallback<ResponseBabyDeletBean>(getView(), ResponseBabyDeletBean.class) {
            @Override
            protected void onSuccess(ResponseBabyDeletBean response) {
                if (null != getView()) {
                    getView().onDeleteBabyResponse(babyId, response);
                }
            }

            @Override
            protected void onBusinessError(ResponseBabyDeletBean response) {
                // Base handling runs before the view callback, which gets the same kind of call as
                // on success.
                super.onBusinessError(response);
                if (null != getView()) {
                    getView().onDeleteBabyResponse(babyId, response);
                }
            }
        }, null);
    }
}
