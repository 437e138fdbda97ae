/*
 * Sends a password change through HttpUtils using the generic ResponseBean type and routes the
 * reply to the password activity.
 */
package com.alderel.watch.international.dolphin.presenter;

import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.activity.UpdatePasswordActivity;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.cache2.HttpUtils.ErrorCallback;
import com.alderel.watch.international.dolphin.cache2.HttpUtils.ResponseCallback;

public class UpdatePasswordPresenter extends BasePresenter<UpdatePasswordActivity> implements ErrorCallback {

    public UpdatePasswordPresenter(UpdatePasswordActivity activity) {
        super(activity);
    }

    /**
     * A business error reaches onUpdatePasswordResult, while a successful reply goes to
     * onUpdateTokenIllegal, so the two outcomes arrive in different activity methods. Transport
     * failures come to onError.
     */
    public void updatePassword(String token, String oldPassword, String newPassword) {
        HttpUtils.updatePassword(token, oldPassword, newPassword, new ResponseCallback<HttpUtils.ResponseBean>(getView(),HttpUtils.ResponseBean.class) {
            @Override
            protected void onBusinessError(HttpUtils.ResponseBean responseBean) {
                if (getView()!=null){
                    getView().onUpdatePasswordResult(responseBean);
                }
            }

            @Override
            protected void onSuccess(HttpUtils.ResponseBean responseBean) {
                if (getView()!=null){
                    getView().onUpdateTokenIllegal(responseBean);
                }
            }
        },this);
    }

    /**
     * Forwards transport errors to the activity if it is still attached.
     */
    @Override
    public void onError(Throwable e) {
        if (getView()!=null){
            getView().handleError(e);
        }
    }
}
