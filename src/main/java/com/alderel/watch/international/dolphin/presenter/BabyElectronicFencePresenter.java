/*
 * Drives the electronic-fence list screen by reading, updating and deleting a child's fences over
 * HttpUtils, with the token from CommonUtils.getToken, and passing each parsed response back to
 * BabyElectronicFenceListActivity. For every request, onSuccess and onBusinessError hand the same
 * response object to one view method, so the view must tell success from a business error by the
 * response itself. Thrown failures arrive through this class's onError, which is passed as the
 * ErrorCallback and forwards to the view's handleError. Each callback checks getView() for null
 * first, because a reply can arrive after the view is gone.
 */
package com.alderel.watch.international.dolphin.presenter;

import android.content.Context;

import com.alderel.watch.international.dolphin.module.bean.FenceBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyDeleteFence;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyElectronicBarBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyUpdateFence;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.activity.BabyElectronicFenceListActivity;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;

public class BabyElectronicFencePresenter extends BasePresenter<BabyElectronicFenceListActivity> implements HttpUtils.ErrorCallback {
    /**
     * Holds the activity itself as the Context used to read the token for every request; it is set
     * once in the constructor.
     */
    private Context context;

    public BabyElectronicFencePresenter(BabyElectronicFenceListActivity view) {
        super(view);
        context = view;
    }

    /**
     * Requests the fences of the child with this id. The id is sent as a decimal string after a
     * leading 0 argument (42 becomes "42"), and the result lands in onFenceListResponse.
     */
    public void getElectronicBar(final long id) {
        HttpUtils.getFencesOfBaby(0, CommonUtils.getToken(context), id + "",
                new HttpUtils.ResponseCallback<ResponseBabyElectronicBarBean>(getView(), ResponseBabyElectronicBarBean.class) {
                    @Override
                    protected void onSuccess(ResponseBabyElectronicBarBean response) {
                        if (null != getView()) {
                            getView().onFenceListResponse(response);
                        }
                    }

                    @Override
                    protected void onBusinessError(ResponseBabyElectronicBarBean response) {
                        // Runs the base business-error handling first, then still passes the
                        // response on so the list screen can react.
                        super.onBusinessError(response);
                        if (null != getView()) {
                            getView().onFenceListResponse(response);
                        }
                    }

                }, this);
    }

    /**
     * Sends every field of the fence to the server, with numeric fields turned into strings by
     * String.valueOf, so a radius of 200 is sent as "200". A null fence returns at once and no
     * view callback follows.
     */
    public void updateFence(final FenceBean fenceBean) {
        if (fenceBean == null) {
            return;
        }

        HttpUtils.updateFence(CommonUtils.getToken(context),
                String.valueOf(fenceBean.getId()),
                String.valueOf(fenceBean.getLongitude()),
                String.valueOf(fenceBean.getLatitude()),
                String.valueOf(fenceBean.getRadius()),
                String.valueOf(fenceBean.getStatus()),
                fenceBean.getFenceName(),
                fenceBean.getStart(),
                fenceBean.getEnd(),
                fenceBean.getMapType(),
                fenceBean.getDays(),
                fenceBean.getRepeat(),
                new HttpUtils.ResponseCallback<ResponseBabyUpdateFence>(getView(), ResponseBabyUpdateFence.class) {
                    @Override
                    protected void onSuccess(ResponseBabyUpdateFence response) {
                        if (null != getView()) {
                            // The fence that was sent is handed back with the response, so the
                            // view knows which entry the reply belongs to.
                            getView().onUpdateFenceResponse(fenceBean, response);
                        }
                    }

                    @Override
                    protected void onBusinessError(ResponseBabyUpdateFence response) {
                        // This path does not call super.onBusinessError and leaves the whole
                        // reaction to the view.
                        if (null != getView()) {
                            getView().onUpdateFenceResponse(fenceBean, response);
                        }
                    }
                }, this);
    }

    /**
     * Deletes a fence by its id, sent as a string. A null fence returns before any request, so
     * onDeleteFenceResponse is not called.
     */
    public void deleteFence(FenceBean fenceBean) {
        if (fenceBean == null) {
            return;
        }

        HttpUtils.deleteFence(CommonUtils.getToken(context),
                fenceBean.getId() + "",
                new HttpUtils.ResponseCallback<ResponseBabyDeleteFence>(getView(), ResponseBabyDeleteFence.class) {
                    @Override
                    protected void onSuccess(ResponseBabyDeleteFence response) {
                        if (null != getView()) {
                            getView().onDeleteFenceResponse(response);
                        }
                    }

                    @Override
                    protected void onBusinessError(ResponseBabyDeleteFence response) {
                        if (null != getView()) {
                            getView().onDeleteFenceResponse(response);
                        }
                    }
                }, this);
    }

    /**
     * ErrorCallback for all three requests: a thrown failure goes to the view's handleError while
     * the view is still attached.
     */
    @Override
    public void onError(Throwable e) {
        if (getView() != null) {
            getView().handleError(e);
        }
    }
}
