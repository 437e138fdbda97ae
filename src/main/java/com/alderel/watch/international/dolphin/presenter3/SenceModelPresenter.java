/*
 * Loads and saves the scene list for one baby id on behalf of SenceModelFragment. The save path
 * turns the list into JSON with JsonUtil before sending, and neither path caches anything. Every
 * callback checks getView() before forwarding the response. Thrown failures arrive through
 * onError.
 */
package com.alderel.watch.international.dolphin.presenter3;

import android.content.Context;

import com.alderel.watch.international.dolphin.module.bean.SenceBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseSenceBean;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.fragment.SenceModelFragment;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.JsonUtil;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;

import java.util.List;

public class SenceModelPresenter extends BasePresenter<SenceModelFragment> implements HttpUtils
        .ErrorCallback {

    public SenceModelPresenter(SenceModelFragment view) {
        super(view);
    }

    /**
     * The context is used only for the token. The callback takes its context from getView(), so
     * the view must be non-null when this is called.
     */
    public void loadSenceList(final Context context, final long id) {
        String token = CommonUtils.getToken(context);
        String babyId = "" + id;
        HttpUtils.getScenes(0, token, babyId,
                new HttpUtils.ResponseCallback<ResponseSenceBean>(getView()
                        .getContext(), ResponseSenceBean.class) {

                    @Override
                    protected void onBusinessError(ResponseSenceBean response) {
                        // Base handling runs first, then the fragment gets the id and the failed
                        // response.
                        super.onBusinessError(response);
                        SenceModelFragment view = SenceModelPresenter.this.getView();
                        if (view != null) {
                            view.onSenceListLoadFailed(id, response);
                        }
                    }

                    @Override
                    protected void onSuccess(ResponseSenceBean response) {
                        // The response is forwarded without a null check, together with the
                        // requested id.
                        SenceModelFragment view = SenceModelPresenter.this.getView();
                        if (view != null) {
                            view.onSenceListLoaded(id, response);
                        }
                    }
                }, this);
    }

    /**
     * A null or empty list is sent as a null scene instead of JSON, so an empty list sends null
     * rather than a serialised empty array.
     */
    public void saveSenceList(final Context context, final long id, final List<SenceBean> list) {
        String token = CommonUtils.getToken(context);
        String babyId = "" + id;
        String scene = null;
        if (list != null && list.size() != 0) {
            scene = JsonUtil.toJson(list);
        }
        // Logs the JSON, or null, that is about to be sent.
        LogUtils.log(scene);
        HttpUtils.saveScenes(token, babyId, scene,
                new HttpUtils.ResponseCallback<HttpUtils.ResponseBean>(getView()
                        .getContext(), HttpUtils.ResponseBean.class) {
                    @Override
                    protected void onBusinessError(HttpUtils.ResponseBean response) {
                        super.onBusinessError(response);
                        SenceModelFragment view = SenceModelPresenter.this.getView();
                        if (view != null) {
                            view.onSaveFailed(response);
                        }
                    }

                    @Override
                    protected void onSuccess(HttpUtils.ResponseBean response) {
                        // A successful save reaches the fragment through onDeleteResult; a
                        // business error goes to onSaveFailed.
                        SenceModelFragment view = SenceModelPresenter.this.getView();
                        if (view != null) {
                            view.onDeleteResult(response);
                        }
                    }
                }, this);
    }

    /**
     * Passes failures from either request to the fragment's handleError when getView() is
     * non-null.
     */
    @Override
    public void onError(Throwable throwable) {
        SenceModelFragment view = getView();
        if (view != null) {
            view.handleError(throwable);
        }
    }
}
