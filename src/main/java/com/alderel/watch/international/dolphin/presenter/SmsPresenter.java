/*
 * Issues the baby SMS requests (clear, list, auto-answer setting, save setting) and forwards each
 * reply to the matching SmsFragment method. Each method first refreshes the stored context from
 * the view, reads the token from it, and builds the callback with that same context. Business
 * errors run the base handling and are then forwarded like successes. Transport errors go to
 * onError and then to the view's handleError.
 */
package com.alderel.watch.international.dolphin.presenter;

import android.content.Context;

import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseAutoAnswerSettingBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseGetMssBean;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.fragment.SmsFragment;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.cache2.HttpUtils.ResponseBean;

/**
 * 宝贝信息 界面 Presenter
 */
public class SmsPresenter extends BasePresenter<SmsFragment> implements HttpUtils.ErrorCallback {
    /**
     * Refreshed from the view at the start of each request; when the view is null, the last stored
     * context is reused, or null if none was ever set.
     */
    private Context context;

    public SmsPresenter(SmsFragment view) {
        super(view);
    }

    /**
     * Sends a clearSms request for the uid and reports the reply through onClearMsmResult.
     */
    public void fetchSmsStatus(long uid) {
        if (getView() != null) context = getView().getContext();
        // The token comes from the context set just above, so this call depends on the view being
        // attached at least once.
        String token = CommonUtils.getToken(context);
        HttpUtils.clearSms(token, "" + uid, new HttpUtils.ResponseCallback<ResponseBean>(context, ResponseBean.class) {
                    @Override
                    protected void onSuccess(ResponseBean br) {

                        if (getView() != null) getView().onClearMsmResult(br);
                    }

                    @Override
                    protected void onBusinessError(ResponseBean br) {
                        // The base business-error handling runs before the view is told, as in
                        // each method of this class.
                        super.onBusinessError(br);
                        if (getView() != null) getView().onClearMsmResult(br);
                    }
                }
                , this);
    }

    /**
     * 获取宝贝短信收集列表
     */
    public void fetchMssInfo(long uid) {
        if (getView() != null) context = getView().getContext();
        String token = CommonUtils.getToken(context);
        // The list reply, whether a success or a business error, goes to onMsmListResult.
        HttpUtils.getSmsOfBaby(token, "" + uid, new HttpUtils.ResponseCallback<ResponseGetMssBean>(context, ResponseGetMssBean.class) {
                    @Override
                    protected void onSuccess(ResponseGetMssBean br) {
                        if (getView() != null) getView().onMsmListResult(br);
                    }

                    @Override
                    protected void onBusinessError(ResponseGetMssBean br) {
                        super.onBusinessError(br);
                        if (getView() != null) getView().onMsmListResult(br);
                    }
                }
                , this);
    }

    /**
     * 获取宝贝自动答疑列表
     */
    public void fetchAutoAnswerSetting(long uid) {
        if (getView() != null) context = getView().getContext();
        String token = CommonUtils.getToken(context);
        // Reads the SMS receive setting and reports it through onAutoAnswerResult.
        HttpUtils.getSmsReceiveSetting(token, "" + uid, new HttpUtils.ResponseCallback<ResponseAutoAnswerSettingBean>(context, ResponseAutoAnswerSettingBean.class) {
                    @Override
                    protected void onSuccess(ResponseAutoAnswerSettingBean br) {
                        if (getView() != null) getView().onAutoAnswerResult(br);
                    }

                    @Override
                    protected void onBusinessError(ResponseAutoAnswerSettingBean br) {
                        super.onBusinessError(br);
                        if (getView() != null) getView().onAutoAnswerResult(br);
                    }
                }
                , this);
    }

    /**
     * 设置短信指令与开关
     */
    public void sendSmsCommand(long uid, String cmd) {
        if (getView() != null) context = getView().getContext();
        String token = CommonUtils.getToken(context);
        // cmd is forwarded unchanged as the setting to save; the outcome goes to
        // onSmsCollectionSwitched.
        HttpUtils.saveSmsReceiveSetting(token, "" + uid, cmd, new HttpUtils.ResponseCallback<ResponseBean>(context, ResponseBean.class) {
                    @Override
                    protected void onSuccess(ResponseBean br) {

                        if (getView() != null) getView().onSmsCollectionSwitched(br);
                    }

                    @Override
                    protected void onBusinessError(ResponseBean br) {
                        super.onBusinessError(br);
                        if (getView() != null) getView().onSmsCollectionSwitched(br);
                    }
                }
                , this);
    }

    @Override
    public void onError(Throwable ex) {
        // Receives transport failures from all four requests.
        if (getView() != null) getView().handleError(ex);
    }
}
