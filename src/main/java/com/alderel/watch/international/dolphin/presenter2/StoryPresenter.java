/*
 * Loads the story or music category list for the story screen and passes it to the view. The
 * request uses the token read from the given context and the view's isMusicPage flag, and its
 * reply callback is bound to that context rather than to the view. Transport failures reach
 * onError and go to handleError.
 */
package com.alderel.watch.international.dolphin.presenter2;

import android.content.Context;

import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseGetStoreClassifyBean;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.activity.me.StoryActivity;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;

import java.util.ArrayList;

public class StoryPresenter extends BasePresenter<StoryActivity> implements HttpUtils.ErrorCallback {
    public StoryPresenter(StoryActivity view) {
        super(view);
    }

    public void loadStoryClassify(Context context) {
        HttpUtils.getStoryClassify(CommonUtils.getToken(context), getView().isMusicPage,
                new HttpUtils.ResponseCallback<ResponseGetStoreClassifyBean>(context, ResponseGetStoreClassifyBean.class) {
                    @Override
                    protected void onBusinessError(ResponseGetStoreClassifyBean bean) {
                        super.onBusinessError(bean);
                    }

                    @Override
                    protected void onSuccess(ResponseGetStoreClassifyBean bean) {
                        if (getView() != null) {
                            // A null reply becomes an empty list instead of being passed on;
                            // otherwise the reply's data is handed over through a raw ArrayList
                            // cast.
                            getView().showStoryList(bean != null ? (ArrayList) bean.data : new ArrayList<>());
                        }
                    }
                }, this);
    }

    @Override
    public void onError(Throwable t) {
        StoryActivity activity = getView();
        if (activity != null) {
            activity.handleError(t);
        }
    }
}
