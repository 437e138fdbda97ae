/*
 * On each broadcast it received, holds a ten-second partial wake lock and posts a "send_heartbeat"
 * event on the RxBus with the lock id, so a subscriber can send the heartbeat before the device
 * sleeps.
 */
package com.alderel.watch.international.dolphin.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alderel.watch.international.dolphin.event2.RxBus;
import com.alderel.watch.international.dolphin.util.LogUtils;

public class HeartbeatReceiver extends BroadcastReceiver {
    private static final String TAG = HeartbeatReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.debug(TAG, "onReceive");

        // 获取唤醒锁，防止系统休眠
        int wakeId = WakeLockHelper.acquireWakeLock(context, 10);

        // 发布发送心跳包的事件
        RxBus.getInstance().postWithData("send_heartbeat", wakeId);
    }
}
