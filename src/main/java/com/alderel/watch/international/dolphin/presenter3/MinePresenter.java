/*
 * Fetches the member's profile for MineFragment. It reports the result, a business error or a
 * thrown failure to the fragment when getView() is non-null.
 */
package com.alderel.watch.international.dolphin.presenter3;

import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseGetMemberInfoBean;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.fragment.MineFragment;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;

public class MinePresenter extends BasePresenter<MineFragment> implements HttpUtils.ErrorCallback {

    public MinePresenter(MineFragment view) {
        super(view);
    }

    /**
     * Unlike the baby-scoped presenters, the caller passes the token directly and no baby id is
     * sent; the third argument is null. The callback takes its context from getView(), so the view
     * must be non-null here.
     */
    public void loadMemberInfo(String token) {
        HttpUtils.getMemberInfoWithTag(0, token, null,
                new HttpUtils.ResponseCallback<ResponseGetMemberInfoBean>(getView()
                        .getContext(), ResponseGetMemberInfoBean.class) {

                    @Override
                    protected void onSuccess(ResponseGetMemberInfoBean response) {
                        MineFragment view = MinePresenter.this.getView();
                        if (view != null) {
                            view.onMemberInfoLoaded(response);
                        }
                    }

                    @Override
                    protected void onBusinessError(ResponseGetMemberInfoBean response) {
                        // Base handling runs first, then onMemberInfoError gets the failed
                        // response.
                        super.onBusinessError(response);
                        MineFragment view = MinePresenter.this.getView();
                        if (view != null) {
                            view.onMemberInfoError(response);
                        }
                    }
                }, this);
    }

    /**
     * Receives failures through ErrorCallback and forwards them to the fragment's handleError.
     */
    @Override
    public void onError(Throwable throwable) {
        MineFragment view = getView();
        if (view != null) {
            view.handleError(throwable);
        }
    }

}
