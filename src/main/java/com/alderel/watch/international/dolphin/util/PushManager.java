/*
 * Gets the Firebase Cloud Messaging device token and sends it to the server through
 * HttpUtils.setAppInfo, together with the session token and the saved language. fetchPushToken,
 * also reached through setAlias, asks Firebase for the token asynchronously and reports it when
 * the request completes. uploadToken reports a token the caller already holds. Both stop early
 * when there is no context or no session token. disableAutoInit reverses this: it deletes the
 * Firebase installation on a background thread, blanks stored server values and turns auto-init
 * off.
 */
package com.alderel.watch.international.dolphin.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.valmedex.client.util.ThreadUtil;
import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;
import com.alderel.watch.international.dolphin.module.bean.ResponseMemberSetAppInfo;

/**
 * Registers the Firebase push token with the server.
 */
public class PushManager {
    private static final String LOG_TAG = "u";
    /**
     * Set once from the first getInstance call; every later use of the singleton reports with this
     * Context.
     */
    private Context context;
    public static PushManager instance;

    private PushManager(Context context) {
        this.context = context;
    }

    public static PushManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * A failed task is dropped without logging; only a successful result reaches reportAppInfo.
     */
    private void onTokenComplete(String sessionToken, Task<String> task) {
        if(task.isSuccessful() ){
            String token = task.getResult();
            this.reportAppInfo(sessionToken, token);
        }
    }

    public static void disableAutoInit(Context c){
        LogUtils.debug(LOG_TAG, "FirebaseMessaging setAutoInitEnabled false");
        // Deletion runs on a background thread, so the lines below run without waiting for it to
        // finish.
        ThreadUtil.runAsync(() -> {
            try {
                FirebaseInstallations.getInstance().delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Blanks the value stored under the open id when one exists, then the value stored under
        // the empty key.
        String token = CommonUtils.getOpenId(c);
        if (!TextUtils.isEmpty(token))
            AppSettings.getInstance(c).saveServerValue(token,"");
        AppSettings.getInstance(c).saveServerValue("","");
        FirebaseMessaging.getInstance().setAutoInitEnabled(false);
    }

    private void reportAppInfo(String sessionToken, String deviceToken){
        // An empty device token turns Firebase auto-init back on and sends nothing to the server.
        if(TextUtils.isEmpty(deviceToken)){
            FirebaseMessaging.getInstance().setAutoInitEnabled(true);
            return;
        }
        // Push is enabled in CallManager before the request is sent, whatever the server later
        // answers.
        CallManager.getInstance().enablePush(deviceToken);
        HttpUtils.setAppInfo(
                sessionToken,
                deviceToken,
                AppSettings.getInstance(context).getLocalLanguage(),
                new HttpUtils.ResponseCallback<ResponseMemberSetAppInfo>(context, ResponseMemberSetAppInfo.class) {

                    @Override
                    protected void onBusinessError(ResponseMemberSetAppInfo data) {
                        super.onBusinessError(data);
                        LogUtils.error(LOG_TAG, "memberSetAppInfo-->onError:" + data.errmsg);
                    }

                    @Override
                    protected void onSuccess(ResponseMemberSetAppInfo data) {
                        // A response can still carry an error code here; 0 is logged as success,
                        // and anything else is logged with errmsg.
                        if (data.getErrcode() == 0) {
                            LogUtils.info(LOG_TAG, "memberSetAppInfo-->onResponseSuccess!!");
                        } else {
                            LogUtils.error(LOG_TAG, "memberSetAppInfo-->onResponseSuccess:" + data.errmsg);
                        }
                    }
                },
                error -> LogUtils.error(LOG_TAG, "memberSetAppInfo-->onError:", error));
    }

    @SuppressLint("HandlerLeak")
    public void setAlias(final String alisa) {
        if (TextUtils.isEmpty(alisa)) {
            LogUtils.error("设置alisa失败");
            return;
        }
        this.fetchPushToken();
    }

    public void fetchPushToken(){
        Context c = this.context;
        if(null == c){
            return;
        }
        String sessionToken = CommonUtils.getToken(c);
        if(TextUtils.isEmpty(sessionToken)){
            return;
        }
        // Exceptions from getToken are caught and printed, so if Firebase cannot be reached no
        // report is made.
        try {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(task -> this.onTokenComplete(sessionToken, task));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void uploadToken(String token){
        Context c = this.context;
        if(null == c){
            return;
        }
        String sessionToken = CommonUtils.getToken(c);
        if(TextUtils.isEmpty(sessionToken)){
            return;
        }
        this.reportAppInfo(sessionToken, token);
    }
}
