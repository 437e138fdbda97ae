/*
 * Loads and saves the list of preset text phrases for one baby id for TextTemplatesFragment.
 * Phrases are sent as a JSON string built by JsonUtil, and results are not cached. Each callback
 * forwards the response only when getView() is non-null. Thrown failures come in through onError.
 */
package com.alderel.watch.international.dolphin.presenter3;

import android.content.Context;

import com.alderel.watch.international.dolphin.module.bean.http_response.ResponsePhrasesBean;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.fragment.TextTemplatesFragment;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.JsonUtil;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;

import java.util.List;

public class TextTemplatesPresenter extends BasePresenter<TextTemplatesFragment> implements
        HttpUtils.ErrorCallback {

    public TextTemplatesPresenter(TextTemplatesFragment view) {
        super(view);
    }

    /**
     * The id is used only to build the request; the fragment callbacks receive the response alone.
     * getView() must be non-null at call time because the callback takes its context.
     */
    public void loadPhrases(final Context context, final long id) {
        String token = CommonUtils.getToken(context);
        String babyId = "" + id;

        HttpUtils.getPhrases(0, token, babyId,
                new HttpUtils.ResponseCallback<ResponsePhrasesBean>(getView()
                        .getContext(), ResponsePhrasesBean.class) {

                    @Override
                    protected void onBusinessError(ResponsePhrasesBean response) {
                        // Neither business-error handler in this class calls super, so only the
                        // fragment handles these failures.
                        TextTemplatesFragment view = TextTemplatesPresenter.this.getView();
                        if (view != null) {
                            view.onPhrasesError(response);
                        }
                    }

                    @Override
                    protected void onSuccess(ResponsePhrasesBean response) {
                        TextTemplatesFragment view = TextTemplatesPresenter.this.getView();
                        if (view != null) {
                            view.onPhrasesLoaded(response);
                        }
                    }
                }, this);
    }

    /**
     * Unlike saveSenceList, the list is serialised with no null or empty check, so whatever
     * JsonUtil returns for it is sent.
     */
    public void savePhrases(final Context context, final long id, final List<String> list) {
        String token = CommonUtils.getToken(context);
        String babyId = "" + id;
        String phrases = JsonUtil.toJson(list);

        HttpUtils.savePhrases(token, babyId, phrases,
                new HttpUtils.ResponseCallback<HttpUtils.ResponseBean>(getView()
                        .getContext(), HttpUtils.ResponseBean.class) {
                    @Override
                    protected void onBusinessError(HttpUtils.ResponseBean response) {
                        TextTemplatesFragment view = TextTemplatesPresenter.this.getView();
                        if (view != null) {
                            view.onSaveError(response);
                        }
                    }

                    @Override
                    protected void onSuccess(HttpUtils.ResponseBean response) {
                        // A successful save reaches the fragment through onSaveSuccess; no list is
                        // passed back.
                        TextTemplatesFragment view = TextTemplatesPresenter.this.getView();
                        if (view != null) {
                            view.onSaveSuccess(response);
                        }
                    }
                }, this);
    }

    /**
     * Passes failures from either request to the fragment's handleError if getView() is non-null.
     */
    @Override
    public void onError(Throwable throwable) {
        TextTemplatesFragment view = getView();
        if (view != null) {
            view.handleError(throwable);
        }
    }
}
