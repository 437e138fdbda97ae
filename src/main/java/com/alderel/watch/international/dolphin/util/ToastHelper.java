/*
 * A single lazily created helper keeps at most one visible toast. Each show call cancels the
 * previous toast, then builds and shows a new one on the main thread through
 * CommonUtils.runOnUiThread. It depends on two earlier setup steps: setContext must provide the
 * context used to build toasts, and the main handler must be set before any call from a background
 * thread.
 */
package com.alderel.watch.international.dolphin.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast单例管理类
 * Toast singleton manager
 * <br><b>工作内容</b></br>
 * <ul>
 * <li>初始化Toast</li>
 * <li>启动Toast提示</li>
 * <li>取消Toast提示</li>
 * </ul>
 */
public class ToastHelper {
    /**
     * The most recent toast; it is replaced on each show and is the one cancelToast cancels.
     */
    private Toast toast;
    private final String TAG = ToastHelper.class.getSimpleName();
    /**
     * Used by every show method; nothing is shown correctly until setContext has been called.
     */
    private Context context;

    private static ToastHelper instance;

    //单例模式  此处用于预防多线程同时访问  造成创建多个实例
    // singleton pattern
    private ToastHelper() {
    }

    /**
     * Creates the instance on first use under the class lock; later calls return the same object.
     */
    public static ToastHelper getInstance() {
        if (null == instance) {
            synchronized (ToastHelper.class) {
                if (null == instance) {
                    instance = new ToastHelper();
                }
            }
        }
        return instance;
    }

    //取消Toast
    //Cancel Toast
    public void cancelToast() {
        if (null != toast) {
            CommonUtils.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            // Cancellation is queued like the show that follows it, so on one
                            // thread it runs first.
                            toast.cancel();
                        }
                    }
            );
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void showToastResId(final int resId) {
        cancelToast();
        CommonUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    //启动Toast并设置显示内容
    //Start Toast and set the display contents
    public void showToast(final String message) {
        // Null or empty messages return early without cancelling the current toast.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        cancelToast();
        CommonUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    //启动Toast并设置显示内容及显示时间
    //Start Toast and set the display contents and display time
    public void showToastWithDuration(final String message, final int duration) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        cancelToast();
        CommonUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toast = Toast.makeText(context, message, duration);
                toast.show();
            }
        });
    }
}
