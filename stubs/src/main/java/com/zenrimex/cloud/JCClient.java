// Stand-in for the video-call SDK's JCClient: the signed-in call account. There is no call server
// here, so login always succeeds: state 2 (logging in) at once, then state 3 (logged in) and
// onLogin(true, 0) on the main thread.
package com.zenrimex.cloud;

import android.content.Context;

public class JCClient {

    public static class CreateParam {
        public String sdkInfoDir;
        public String sdkLogDir;
        public int sdkLogLevel;

        public CreateParam(Context context) {
        }
    }

    public static class LoginParam {
        public String serverAddress;
    }

    final Context context;
    private final String appKey;
    private final JCClientCallback callback;
    private final CreateParam createParam;
    // 0 not initialized, 1 idle, 2 logging in, 3 logged in
    private int state = 1;
    private LoginParam loginParam;
    private String userId;
    private String displayName;
    private boolean foreground;

    private JCClient(Context context, String appKey, JCClientCallback callback, CreateParam createParam) {
        this.context = context;
        this.appKey = appKey;
        this.callback = callback;
        this.createParam = createParam;
    }

    public static JCClient create(Context context, String appKey, JCClientCallback callback, CreateParam createParam) {
        return new JCClient(context, appKey, callback, createParam);
    }

    public int getState() {
        return state;
    }

    public LoginParam getLoginParam() {
        return loginParam;
    }

    public boolean login(String userId, String password, LoginParam loginParam) {
        this.userId = userId;
        this.loginParam = loginParam;
        setState(2);
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                setState(3);
                callback.onLogin(true, 0);
            }
        }, true);
        return true;
    }

    private void setState(int newState) {
        int oldState = state;
        state = newState;
        callback.onClientStateChange(newState, oldState);
    }

    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }
}
