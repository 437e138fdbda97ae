/*
 * Loads, deletes and updates a baby's fences for FenceListActivity through HttpUtils, forwarding
 * each reply to the activity. The token is fetched per request from the activity kept as a
 * Context, and this presenter is given to every call as the ErrorCallback so exceptions end in
 * handleError. The list query replies through onGetFenceListResult, delete through
 * onDeleteFenceResult and update through onUpdateFenceResult together with the bean that was sent.
 * Business errors take the same view method as successes.
 */
package com.alderel.watch.international.dolphin.presenter;

import android.content.Context;

import com.alderel.watch.international.dolphin.module.bean.FenceBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyDeleteFence;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyElectronicBarBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyUpdateFence;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.activity.FenceListActivity;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;

public class FenceListPresenter extends BasePresenter<FenceListActivity> implements HttpUtils.ErrorCallback {
    /**
     * Held only so CommonUtils.getToken can read the token when each request is built.
     */
    private Context context;

    public FenceListPresenter(FenceListActivity activity) {
        super(activity);
        context = activity;
    }

    public void queryElectronicBar(long babyId) {
        // babyId goes out as text, so 5 becomes "5"; the callbacks fetch the view again through
        // getView() when they fire.
        HttpUtils.getFencesOfBaby(0,
                CommonUtils.getToken(context),
                babyId + "", new HttpUtils.ResponseCallback<ResponseBabyElectronicBarBean>(getView(), ResponseBabyElectronicBarBean.class) {
                    @Override
                    protected void onSuccess(ResponseBabyElectronicBarBean bean) {
                        if (getView() != null) {
                            getView().onGetFenceListResult(bean);
                        }
                    }

                    @Override
                    protected void onBusinessError(ResponseBabyElectronicBarBean bean) {
                        // After the base business-error handling, the response reaches the
                        // activity through the same method as a success, so the activity has to
                        // check it.
                        super.onBusinessError(bean);
                        if (getView() != null) {
                            getView().onGetFenceListResult(bean);
                        }
                    }
                },this);
    }


    public void deleteFence(FenceBean fenceBean) {
        // No request is made for a null fence and the activity hears nothing back.
        if (fenceBean == null) {
            return;
        }
        HttpUtils.deleteFence(CommonUtils.getToken(context),
                fenceBean.getId() + "",
                new HttpUtils.ResponseCallback<ResponseBabyDeleteFence>(getView(), ResponseBabyDeleteFence.class) {
                    @Override
                    protected void onSuccess(ResponseBabyDeleteFence response) {
                        if (getView() != null) {
                            getView().onDeleteFenceResult(response);
                        }
                    }

                    @Override
                    protected void onBusinessError(ResponseBabyDeleteFence response) {
                        // super.onBusinessError is not called on this path, leaving the rejected
                        // response to the activity alone.
                        if (getView() != null) {
                            getView().onDeleteFenceResult(response);
                        }
                    }
                }
                ,this);
    }

    /**
     * fenceBean is captured by both callbacks and returned alongside the response so the activity
     * knows which fence the reply concerns.
     */
    public void updateFence(final FenceBean fenceBean) {
        if (fenceBean == null) {
            return;
        }
        // Every field of the fence is sent; the id and numeric fields are made into text by
        // concatenation (an id of 3 becomes "3"), while name, start, end, map type, days and
        // repeat go through unchanged.
        HttpUtils.updateFence(CommonUtils.getToken(context), fenceBean.getId() + "", fenceBean.getLongitude() + ""
                , fenceBean.getLatitude() + "", fenceBean.getRadius() + "", fenceBean.getStatus() + ""
                , fenceBean.getFenceName(), fenceBean.getStart(), fenceBean.getEnd(), fenceBean.getMapType()
                , fenceBean.getDays(), fenceBean.getRepeat()
                , new HttpUtils.ResponseCallback<ResponseBabyUpdateFence>(getView(), ResponseBabyUpdateFence.class) {
                    @Override
                    protected void onSuccess(ResponseBabyUpdateFence response) {
                        if (getView() != null) {
                            getView().onUpdateFenceResult(fenceBean, response);
                        }
                    }

                    @Override
                    protected void onBusinessError(ResponseBabyUpdateFence response) {
                        if (getView() != null) {
                            getView().onUpdateFenceResult(fenceBean, response);
                        }
                    }
                }
                ,this);
    }

    @Override
    public void onError(Throwable throwable) {
        if (getView() != null) {
            getView().handleError(throwable);
        }
    }
}
