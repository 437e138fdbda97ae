/*
 * Loads and saves a per-baby on/off game setting for a GameFragment. Each server result is copied
 * into AppSettings before the view is told. Both requests build the token and a string baby id in
 * the same way. Their callbacks report success and business errors to the fragment. Thrown
 * failures reach it through this presenter's onError. Every view call is guarded against getView()
 * returning null when the response arrives.
 */
package com.alderel.watch.international.dolphin.presenter3;

import android.content.Context;

import com.alderel.watch.international.dolphin.module.bean.GameSettingBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseGameSettingBean;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.fragment.GameFragment;
import com.alderel.watch.international.dolphin.util.AppSettings;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;

/**
 * The presenter is itself the HttpUtils error callback passed to each request, so failures that
 * are not business errors all end up in onError.
 */
public class GameSettingPresenter extends BasePresenter<GameFragment> implements HttpUtils
        .ErrorCallback {

    public GameSettingPresenter(GameFragment view) {
        super(view);
    }

    /**
     * Fetches the setting for a baby id. The callback takes its context from getView(), so the
     * view must be non-null when this is called. The context argument supplies the token and the
     * cache.
     */
    public void loadGameSetting(final Context context, final long id) {
        String token = CommonUtils.getToken(context);
        // String concatenation gives the decimal form, e.g. id 42 becomes "42".
        String babyId = "" + id;
        HttpUtils.getGameSetting(0, token, babyId,
                new HttpUtils.ResponseCallback<ResponseGameSettingBean>(getView()
                        .getContext(), ResponseGameSettingBean.class) {

                    @Override
                    protected void onSuccess(ResponseGameSettingBean response) {
                        // A null response ends here: nothing is cached and the view is not
                        // notified.
                        if (response == null) {
                            return;
                        }

                        GameSettingBean data = response.data;
                        // Missing data is cached as a fresh GameSettingBean, so every non-null
                        // success leaves an entry for this id in AppSettings.
                        if (data == null) {
                            // 缓存服务器返回
                            AppSettings.getInstance(context).saveGameSetting(id, new
                                    GameSettingBean());
                        } else {
                            // 缓存服务器返回
                            AppSettings.getInstance(context).saveGameSetting(id, data);
                        }

                        // The cache is written first, so AppSettings already holds the new value
                        // by the time onGameSettingLoaded runs.
                        GameFragment view = GameSettingPresenter.this.getView();
                        if (view != null) {
                            view.onGameSettingLoaded(id, response);
                        }
                    }

                    @Override
                    protected void onBusinessError(ResponseGameSettingBean response) {
                        // Base business-error handling runs first, then the fragment gets the id
                        // with the failed response.
                        super.onBusinessError(response);
                        GameFragment view = GameSettingPresenter.this.getView();
                        if (view != null) {
                            view.onGameSettingError(id, response);
                        }
                    }
                }, this);
    }

    /**
     * Sends the checked state. The cache is updated only inside onSuccess, after the server
     * accepts the change, not before the request.
     */
    public void saveGameSetting(final Context context, final long id, final boolean isChecked) {
        String token = CommonUtils.getToken(context);
        String babyId = "" + id;
        HttpUtils.saveGameSetting(token, babyId, isChecked,
                new HttpUtils.ResponseCallback<HttpUtils.ResponseBean>(getView()
                        .getContext(), HttpUtils.ResponseBean.class) {
                    @Override
                    protected void onSuccess(HttpUtils.ResponseBean response) {

                        GameSettingBean settingBean = new GameSettingBean();
                        // The boolean is stored as a string flag: true becomes "1", false becomes
                        // "0".
                        settingBean.enabled = (isChecked ? "1" : "0");
                        // 缓存服务器返回
                        AppSettings.getInstance(context).saveGameSetting(id, settingBean);


                        GameFragment view = GameSettingPresenter.this.getView();
                        if (view != null) {
                            view.onSaveGameSettingSuccess(id, response, isChecked);
                        }
                    }

                    @Override
                    protected void onBusinessError(HttpUtils.ResponseBean response) {
                        super.onBusinessError(response);
                        GameFragment view = GameSettingPresenter.this.getView();
                        if (view != null) {
                            view.onSaveGameSettingError(id, response);
                        }
                    }
                }, this);
    }

    /**
     * Receives failures reported through ErrorCallback and passes them to the fragment's
     * handleError if getView() is non-null.
     */
    @Override
    public void onError(Throwable throwable) {
        GameFragment view = getView();
        if (view != null) {
            view.handleError(throwable);
        }
    }
}
