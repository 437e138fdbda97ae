/*
 * Acquires timed partial wake locks and keeps each one in a shared SparseArray under an integer
 * id, which it returns to the caller.
 */
package com.alderel.watch.international.dolphin.network;

import android.content.Context;
import android.os.PowerManager;
import android.util.SparseArray;

/**
 * 唤醒锁辅助类
 */
public class WakeLockHelper {

    private static final SparseArray<PowerManager.WakeLock> wakeLocks = new SparseArray<>();

    private static int nextLockId = 1;

    /**
     * 获取唤醒锁
     * @param timeout 超时秒数
     * @return 唤醒锁编号
     */
    public static int acquireWakeLock(Context context, int timeout) {
        // Locking on the map makes id allocation and insertion atomic across threads.
        synchronized (wakeLocks) {
            int id = nextLockId;
            nextLockId++;
            // After Integer.MAX_VALUE the increment overflows to a negative value, so numbering
            // restarts at 1 and ids stay positive.
            if (nextLockId <= 0) nextLockId = 1;
            PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock lock = manager
                    .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wake:helper");
            lock.setReferenceCounted(false);
            // The timeout is given in seconds and converted to milliseconds; for example, 10
            // becomes 10000.
            lock.acquire(timeout * 1000);
            wakeLocks.put(id, lock);
            return id;
        }
    }
}
