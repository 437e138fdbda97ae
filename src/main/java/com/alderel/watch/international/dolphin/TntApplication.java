/*
 * Concrete application that sets up shared helpers in a fixed order during onCreate, then relies
 * on the base class for activity tracking. It gives CommonUtils the application before the base
 * onCreate runs. It sends the client library's Logger output into LogUtils, and hands the
 * application context to the toast, baby, settings and emergency sound helpers. Last come HTTP
 * setup, crash handling and, from API 24, a StrictMode VM policy. It also holds a static debug
 * flag.
 */
package com.alderel.watch.international.dolphin;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;

import com.valmedex.client.util.Logger;
import com.alderel.watch.international.dolphin.util.AppSettings;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.CrashHandler;
import com.alderel.watch.international.dolphin.util.EmergencySoundPlayer;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.util.ToastHelper;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;

public class TntApplication extends AbsSuperApplication {
    private static final String logTag2 = TntApplication.class.getSimpleName();

    @Override
    protected String getAppChannel() {
        // A null channel means the base class stores null in appChannel.
        return null;
    }

    public static Context getAppContext() {
        return TntApplication.appContext;
    }
    /**
     * Boxed flag shared by the whole process, false until setDebugFlag changes it.
     */
    public static Boolean debugFlag = false;

    public static Boolean getDebugFlag() {
        return debugFlag;
    }

    private void initHelper() {
        CrashHandler.getInstance().init(this);
    }

    private void initSecondary() {
        HttpUtils.init(this);
    }

    private void enableStrictMode() {
        // Applied only on API 24 (N) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }

    private void emptyHook() {

    }

    public static void setDebugFlag(Boolean debugFlag) {
        TntApplication.debugFlag = debugFlag;
    }

    @Override
    public void onCreate() {
        // Runs before super.onCreate so that CommonUtils.getApp() already returns this application
        // while the base onCreate and later setup run.
        CommonUtils.setApp(this);
        super.onCreate();
        LogUtils.init();
        // Every line the client library's Logger prints is passed on with its level and tag to
        // LogUtils.log, with null as the last argument.
        Logger.setPrinter(new Logger.LogPrinter() {
            @Override
            public void println(int level, String tag, String msg) {
                LogUtils.log(level, tag, msg, null);
            }
        });
        // A Handler built with no arguments on the main thread is bound to the main looper, so
        // posts through it run on the UI thread.
        CommonUtils.setMainHandler(new Handler());
        ToastHelper.getInstance().setContext(this);
        // Must come before any BabyHolder.getBaby() call, which reads settings through this
        // context.
        BabyHolder.setContext(this);
        AppSettings.getInstance(this);
        EmergencySoundPlayer.init(getApplicationContext());
        initSecondary();
        initHelper();
        emptyHook();
        enableStrictMode();
    }
}
