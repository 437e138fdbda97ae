/*
 * Joins a family with an invitation code and nickname, using a token supplied by the caller rather
 * than one read from storage. Business errors and successes both go to onJoinFamilyResult, so the
 * activity must inspect the response to see which happened. Other errors reach handleError through
 * onError when a view is attached.
 */
package com.alderel.watch.international.dolphin.presenter2;

import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseFamilyJoinFamily;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.activity.JoinFamilyByInvitedCodeActivity;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;

public class JoinFamilyPresenter extends BasePresenter<JoinFamilyByInvitedCodeActivity> implements HttpUtils.ErrorCallback {
    public JoinFamilyPresenter(JoinFamilyByInvitedCodeActivity view) {
        super(view);
    }

    /**
     * The token, code and nickname go to the request unchanged, with no empty check here.
     */
    public void joinFamily(String token, String inviteCode, String nickname) {
        HttpUtils.joinFamily(token, inviteCode, nickname,
                new HttpUtils.ResponseCallback<ResponseFamilyJoinFamily>(getView(), ResponseFamilyJoinFamily.class) {

                    @Override
                    protected void onBusinessError(ResponseFamilyJoinFamily bean) {
                        if (getView() != null) {
                            getView().onJoinFamilyResult(bean);
                        }
                    }

                    @Override
                    protected void onSuccess(ResponseFamilyJoinFamily bean) {
                        if (getView() != null) {
                            getView().onJoinFamilyResult(bean);
                        }
                    }
                }, this);

    }

    @Override
    public void onError(Throwable error) {
        JoinFamilyByInvitedCodeActivity view = getView();
        if (view != null) {
            view.handleError(error);
        }
    }
}
