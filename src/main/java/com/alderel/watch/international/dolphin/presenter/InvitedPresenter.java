/*
 * Requests the family join data returned by HttpUtils.getJoinUrlOfFamily for the logged-in user
 * and passes it to InvitedActivity. The token comes from the activity itself; success and
 * business-error replies both reach onInvitedResponse, and thrown errors reach handleError through
 * onError.
 */
package com.alderel.watch.international.dolphin.presenter;

import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseInvitedBean;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.activity.InvitedActivity;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;

public class InvitedPresenter extends BasePresenter<InvitedActivity> implements HttpUtils.ErrorCallback {
    public InvitedPresenter(InvitedActivity invitedActivity) {
        super(invitedActivity);
    }

    public void queryInvitedList() {
        HttpUtils.getJoinUrlOfFamily(CommonUtils.getToken(getView()), new HttpUtils.ResponseCallback<ResponseInvitedBean>(getView(), ResponseInvitedBean.class) {
            @Override
            protected void onSuccess(ResponseInvitedBean response) {
                // A null response is dropped silently, so the activity gets no callback at all in
                // that case.
                if (response == null) {
                    return;
                }
                if (getView() != null) {
                    getView().onInvitedResponse(response);
                }
            }

            @Override
            protected void onBusinessError(ResponseInvitedBean response) {
                super.onBusinessError(response);
                // Base handling runs first; a null response then stops here, the same as on the
                // success path.
                if (response == null) {
                    return;
                }
                if (getView() != null) {
                    getView().onInvitedResponse(response);
                }
            }
        },this);
    }

    @Override
    public void onError(Throwable throwable) {
        if (getView() != null) {
            getView().handleError(throwable);
        }
    }
}
