/*
 * Both methods check whether the device's active network is connected by reading
 * ConnectivityManager's active NetworkInfo, and both return false when there is no active network.
 */
package com.alderel.watch.international.dolphin.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Wifi或 GPRS网络状态的辅助操作类
 */
public class NetworkUtils {

    /**
     * Counts only a connected network as available; a network that is connecting or disconnected
     * also gives false.
     */
    public static boolean isConnected(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        boolean isAvailable = false;
        try {
            isAvailable = info.isConnected();
        } catch (Exception e) {
            // 无活动网络时 info 为 null，视为未连接
        }
        return isAvailable;
    }

    /**
     * Check if there is any connectivity
     */
    public static boolean isConnectedState(Context context) {
        ConnectivityManager manager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null) {
            return false;
        }
        // Only the CONNECTED state counts; CONNECTING, SUSPENDED and the other states return
        // false.
        return (info.getState() == NetworkInfo.State.CONNECTED);
    }
}
