// Stand-in for the video-call SDK's JCClientCallback: what the client reports to the app.
package com.zenrimex.cloud;

public interface JCClientCallback {
    void onClientStateChange(int state, int oldState);

    void onLogin(boolean success, int reason);

    void onLogout(int reason);
}
