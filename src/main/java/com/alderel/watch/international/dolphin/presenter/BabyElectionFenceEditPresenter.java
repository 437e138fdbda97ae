/*
 * Adds and updates a baby's geofence through HttpUtils for the fence edit activity, reading the
 * stored token through the activity's Context on each call. Success and business-error replies go
 * to the same view method, and transport failures reach onError because the presenter registers
 * itself as the ErrorCallback. The request arguments match the map-based fence presenter's in
 * value and order, but there is no device-event subscription here.
 */
package com.alderel.watch.international.dolphin.presenter;

import android.content.Context;

import com.alderel.watch.international.dolphin.module.bean.FenceBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseAddElectronicBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyUpdateFence;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.activity.BabyElectrioncFenceEditActivity;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.cache2.HttpUtils.ErrorCallback;
import com.alderel.watch.international.dolphin.cache2.HttpUtils.ResponseCallback;

public class BabyElectionFenceEditPresenter extends BasePresenter<BabyElectrioncFenceEditActivity> implements ErrorCallback {

    private Context context;

    public BabyElectionFenceEditPresenter(BabyElectrioncFenceEditActivity activity) {
        super(activity);
        context = activity;
    }

    /**
     * A null fence is ignored without any callback, so the view receives no result for that call.
     */
    public void addFence(long babyId, final FenceBean fenceBean) {
        if (fenceBean == null) {
            return;
        }
        // The token is read once, before the request, and is sent without any check.
        String token = CommonUtils.getToken(context);

        // values are read but not used
        fenceBean.getLatitude();
        fenceBean.getLongitude();
        fenceBean.getRadius();
        fenceBean.getFenceName();
        fenceBean.getStart();
        fenceBean.getEnd();
        // Longitude precedes latitude in this argument list, so swapping the two would send the
        // wrong coordinates. Numeric fields are sent as String.valueOf text.
        HttpUtils.addFence(2, token, String.valueOf(babyId), String.valueOf(fenceBean.getLongitude()), String.valueOf(fenceBean.getLatitude()), String.valueOf(fenceBean.getRadius()), String.valueOf(fenceBean.getStatus()), fenceBean.getFenceName(), fenceBean.getStart(), fenceBean.getEnd(), fenceBean.getMapType(), fenceBean.getDays(),fenceBean.getRepeat(), new ResponseCallback<ResponseAddElectronicBean>(getView(), ResponseAddElectronicBean.class) {
            @Override
            protected void onBusinessError(ResponseAddElectronicBean response) {
                if (getView() != null) {
                    getView().onAddFenceResponse(response);
                }
            }

            @Override
            protected void onSuccess(ResponseAddElectronicBean response) {
                if (getView() != null) {
                    getView().onAddFenceResponse(response);
                }
            }
        }, this);
    }


    /**
     * Keyed by the fence's own id. The passed FenceBean is returned to the view with the reply,
     * and a null fence returns silently.
     */
    public void updateFence(final FenceBean fenceBean) {
        if (fenceBean == null) {
            return;
        }
        HttpUtils.updateFence(CommonUtils.getToken(context), String.valueOf(fenceBean.getId()), String.valueOf(fenceBean.getLongitude()), String.valueOf(fenceBean.getLatitude()), String.valueOf(fenceBean.getRadius()), String.valueOf(fenceBean.getStatus()), fenceBean.getFenceName(), fenceBean.getStart(), fenceBean.getEnd(), fenceBean.getMapType(), fenceBean.getDays(),fenceBean.getRepeat(), new ResponseCallback<ResponseBabyUpdateFence>(getView(), ResponseBabyUpdateFence.class) {
            @Override
            protected void onBusinessError(ResponseBabyUpdateFence response) {
                if (getView() != null) {
                    getView().onUpdateFenceResponse(fenceBean, response);
                }
            }

            @Override
            protected void onSuccess(ResponseBabyUpdateFence response) {
                if (getView() != null) {
                    getView().onUpdateFenceResponse(fenceBean, response);
                }
            }
        }, this);
    }

    /**
     * Routes transport failures from both requests to the activity's error handler, if the
     * activity still exists.
     */
    @Override
    public void onError(Throwable throwable) {
        if (getView() != null) {
            getView().handleError(throwable);
        }
    }
}
