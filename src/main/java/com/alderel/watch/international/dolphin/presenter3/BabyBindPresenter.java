/*
 * Binds a baby for BabyBindFragment, either with a code plus a device serial or with the serial
 * alone. Both paths send business errors to onBindError without the base handling and send request
 * failures to the shared handleError through onError. They differ on success: bindBabyWithCode
 * passes the whole response to onBindSuccess, while bindBabyBySN passes only its data to
 * onBabySelected.
 */
package com.alderel.watch.international.dolphin.presenter3;

import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBindBaby;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.fragment.BabyBindFragment;
import com.alderel.watch.international.dolphin.ui.fragment.base.BaseMvpFragment;

public class BabyBindPresenter extends BasePresenter<BabyBindFragment> implements HttpUtils.ErrorCallback {
    public BabyBindPresenter(BabyBindFragment mvpFragment) {
        super(mvpFragment);
    }

    public void bindBabyWithCode(String token, String code, String deviceSN) {
        // The fragment's context is read at call time, while the view is attached.
        HttpUtils.bindBaby(token, code, deviceSN, new HttpUtils.ResponseCallback<ResponseBindBaby>(getView().getContext(), ResponseBindBaby.class) {
            @Override
            protected void onBusinessError(ResponseBindBaby response) {
                // No super call here, so only the fragment handles the business error.
                BabyBindFragment fragment = getView();
                if (fragment != null) {
                    fragment.onBindError(response);
                }
            }

            @Override
            protected void onSuccess(ResponseBindBaby response) {
                BabyBindFragment fragment = getView();
                if (fragment != null) {
                    fragment.onBindSuccess(response);
                }
            }
        }, this);

    }

    public void bindBabyBySN(String token, String sn) {
        // This path calls createBaby with just the serial, the same request BabyBindBySNPresenter
        // uses.
        HttpUtils.createBaby(token, sn, new HttpUtils.ResponseCallback<ResponseBindBaby>(getView().getContext(), ResponseBindBaby.class) {
            @Override
            protected void onBusinessError(ResponseBindBaby response) {
                BabyBindFragment fragment = getView();
                if (fragment != null) {
                    fragment.onBindError(response);
                }
            }

            @Override
            protected void onSuccess(ResponseBindBaby response) {
                BabyBindFragment fragment = getView();
                if (fragment != null) {
                    // Only the data payload goes to onBabySelected, letting the fragment continue
                    // with the created baby.
                    fragment.onBabySelected(response.data);
                }
            }
        }, this);
    }


    @Override
    public void onError(Throwable e) {
        BaseMvpFragment fragment = getView();
        if (fragment != null) {
            fragment.handleError(e);
        }
    }
}
