/*
 * Sends a recharge command for the currently selected baby and reports the outcome to
 * RechargeFragment. The context is captured once in the constructor. It is reused for the token,
 * the current-baby lookup and the callback, so sending does not depend on getView() for a context.
 */
package com.alderel.watch.international.dolphin.presenter3;

import android.content.Context;

import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseSendRecharge;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.fragment.RechargeFragment;
import com.alderel.watch.international.dolphin.util.AppSettings;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;

public class RechargePresenter extends BasePresenter<RechargeFragment> implements HttpUtils
        .ErrorCallback {
    /**
     * Taken from the fragment at construction and never refreshed afterwards.
     */
    private Context context;

    public RechargePresenter(RechargeFragment rechargeFragment) {
        super(rechargeFragment);
        context = rechargeFragment.getContext();
    }

    /**
     * huafei is passed through unchanged. The baby id comes from AppSettings' current baby rather
     * than a parameter, so a current baby must exist before this is called, e.g. a baby with id 7
     * is sent as "7".
     */
    public void sendRecharge(String huafei) {


        HttpUtils.recharge(CommonUtils.getToken(context), String.valueOf(AppSettings.getInstance
                (context).getCurrentBaby().getId()), huafei, new HttpUtils.ResponseCallback<ResponseSendRecharge>
                (context, ResponseSendRecharge.class) {
            @Override
            protected void onBusinessError(ResponseSendRecharge response) {
                super.onBusinessError(response);

                if (RechargePresenter.this.getView() != null) {
                    RechargePresenter.this.getView().onSendRechargeSuccess(response);
                }
            }

            @Override
            protected void onSuccess(ResponseSendRecharge response) {
                // A delivered response can still fail. Only errcode 0 counts as success, and any
                // other value goes to onSendRechargeSuccess. The response is not null-checked.
                if (response.getErrcode() == 0) { // 下发充值指令成功

                    if (RechargePresenter.this.getView() != null) {
                        // The errcode-0 outcome calls onSendFinished, which receives no response
                        // object.
                        RechargePresenter.this.getView().onSendFinished();
                    }
                } else {

                    if (RechargePresenter.this.getView() != null) {
                        RechargePresenter.this.getView().onSendRechargeSuccess(response);
                    }
                }
            }
        }, this);
    }

    /**
     * Forwards failures reported through ErrorCallback to the fragment's handleError when
     * getView() is non-null.
     */
    @Override
    public void onError(Throwable throwable) {
        if (getView() != null) {
            getView().handleError(throwable);
        }
    }
}
