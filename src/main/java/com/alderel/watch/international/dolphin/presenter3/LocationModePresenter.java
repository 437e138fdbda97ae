/*
 * Reads and writes a baby's location mode for a LocationModeFragment through HttpUtils. Unlike the
 * game-setting and interception presenters, it caches nothing. Each callback forwards the
 * response, success or business error, to the fragment together with the id. Thrown failures reach
 * the fragment through onError.
 */
package com.alderel.watch.international.dolphin.presenter3;

import android.content.Context;

import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseLocationModeBean;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.fragment.LocationModeFragment;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;

public class LocationModePresenter extends BasePresenter<LocationModeFragment> implements HttpUtils
        .ErrorCallback {

    public LocationModePresenter(LocationModeFragment view) {
        super(view);
    }

    /**
     * The context only supplies the token. The callback's context comes from getView(), which must
     * be non-null at call time.
     */
    public void loadLocationMode(final Context context, final long id) {
        String token = CommonUtils.getToken(context);
        String babyId = "" + id;
        HttpUtils.getLocateMode(token, babyId,
                new HttpUtils.ResponseCallback<ResponseLocationModeBean>(getView().getContext(),
                        ResponseLocationModeBean.class) {

                    @Override
                    protected void onSuccess(ResponseLocationModeBean response) {
                        // There is no null check on the response, so the fragment receives
                        // whatever the callback delivers.
                        LocationModeFragment view = LocationModePresenter.this.getView();
                        if (view != null) {
                            view.onLoadLocationModeSuccess(id, response);
                        }
                    }

                    @Override
                    protected void onBusinessError(ResponseLocationModeBean response) {
                        super.onBusinessError(response);
                        LocationModeFragment view = LocationModePresenter.this.getView();
                        if (view != null) {
                            view.onLoadLocationModeError(id, response);
                        }
                    }
                }, this);
    }

    /**
     * Sends locateMode unchanged. The requested mode is not passed to onSaveLocationModeSuccess,
     * only the id and the response.
     */
    public void saveLocationMode(final Context context, final long id, final String locateMode) {
        String token = CommonUtils.getToken(context);
        String babyId = "" + id;
        HttpUtils.saveLocateMode(token, babyId, locateMode,
                new HttpUtils.ResponseCallback<HttpUtils.ResponseBean>(getView()
                        .getContext(), HttpUtils.ResponseBean.class) {
                    @Override
                    protected void onSuccess(HttpUtils.ResponseBean response) {
                        LocationModeFragment view = LocationModePresenter.this.getView();
                        if (view != null) {
                            view.onSaveLocationModeSuccess(id, response);
                        }
                    }

                    @Override
                    protected void onBusinessError(HttpUtils.ResponseBean response) {
                        // Base business-error handling runs before the fragment is told.
                        super.onBusinessError(response);
                        LocationModeFragment view = LocationModePresenter.this.getView();
                        if (view != null) {
                            view.onSaveLocationModeError(id, response);
                        }
                    }
                }, this);
    }

    /**
     * Passes failures from either request to the fragment's handleError if getView() is non-null.
     */
    @Override
    public void onError(Throwable throwable) {
        LocationModeFragment view = getView();
        if (view != null) {
            view.handleError(throwable);
        }
    }
}
