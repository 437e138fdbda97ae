/*
 * Loads, deletes and updates a baby's geofences over HttpUtils and hands each reply back to the
 * fence list activity. Every request reads the login token from the stored context at call time,
 * turns ids and numbers into text, and passes this presenter as the error callback so thrown
 * errors reach handleError. Success and business-error replies go to the same view method, so the
 * activity must inspect the response itself to tell them apart. Every callback looks the view up
 * again through getView() when it runs and does nothing if it is null.
 */
package com.alderel.watch.international.dolphin.presenter;

import android.content.Context;

import com.alderel.watch.international.dolphin.module.bean.FenceBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyDeleteFence;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyElectronicBarBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyUpdateFence;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.activity.FenceListGoogleMapActivity;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;

public class FenceListGoogleMapPresenter extends BasePresenter<FenceListGoogleMapActivity> implements HttpUtils.ErrorCallback {
    /**
     * The activity held as a Context, used only so CommonUtils.getToken can read the token for
     * each request.
     */
    private Context context;

    public FenceListGoogleMapPresenter(FenceListGoogleMapActivity activity) {
        super(activity);
        context = activity;
    }

    public void queryElectronicBar(long babyId) {
        // The babyId is sent as text, so 1024 becomes "1024"; both reply paths re-read getView()
        // when they run rather than holding the view.
        HttpUtils.getFencesOfBaby(0,
                CommonUtils.getToken(context),
                babyId + "", new HttpUtils.ResponseCallback<ResponseBabyElectronicBarBean>(getView(), ResponseBabyElectronicBarBean.class) {
                    @Override
                    protected void onSuccess(ResponseBabyElectronicBarBean bean) {
                        if (getView() != null) {
                            getView().onGetFences(bean);
                        }
                    }

                    @Override
                    protected void onBusinessError(ResponseBabyElectronicBarBean bean) {
                        // The base business-error handling runs first, then the same response
                        // reaches onGetFences exactly as a success would.
                        super.onBusinessError(bean);
                        if (getView() != null) {
                            getView().onGetFences(bean);
                        }
                    }
                },this);
    }


    public void deleteFence(FenceBean fenceBean) {
        // A null bean sends no request and produces no view callback, so the caller gets no result
        // at all.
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
                        // Unlike the query path, super.onBusinessError is not called here, so the
                        // base business-error handling is skipped and the activity alone receives
                        // the response.
                        if (getView() != null) {
                            getView().onDeleteFenceResult(response);
                        }
                    }
                }
                ,this);
    }

    /**
     * The bean is final so both callbacks can return it with the response, telling the activity
     * which fence the result belongs to; the whole fence is sent, not only the fields that
     * changed.
     */
    public void updateFence(final FenceBean fenceBean) {
        if (fenceBean == null) {
            return;
        }
        // The id, coordinates, radius and status are turned into text by concatenation, so an id
        // of 7 goes out as "7"; name, start, end, map type, days and repeat are passed as they
        // are.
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
