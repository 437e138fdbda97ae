/*
 * Keeps app-wide activity and foreground state in static fields, filled by lifecycle callbacks
 * that onCreate registers. Each created activity is appended to a synchronized list and removed
 * when it is destroyed, so the list holds live activities with the newest last. A counter goes up
 * on each start and down on each stop. When it reaches zero, the socket service is stopped and
 * AppStateManager is told the app left the foreground. Static helpers read that list to find the
 * newest or a given activity and to finish all activities, or all but the home or login screen.
 */
package com.alderel.watch.international.dolphin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.multidex.MultiDexApplication;

import com.alderel.watch.international.dolphin.network.SocketService;
import com.alderel.watch.international.dolphin.ui.activity.LoginActivity;
import com.alderel.watch.international.dolphin.ui.activity.MainActivity;
import com.alderel.watch.international.dolphin.util.AppSettings;
import com.alderel.watch.international.dolphin.util.AppStateManager;
import com.alderel.watch.international.dolphin.util.LogUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Application的抽象基类
 *
 * 包含全局监听app Activity生命周期的逻辑
 *
 */
public abstract class AbsSuperApplication extends MultiDexApplication {


    private static final String logTag = AbsSuperApplication.class.getSimpleName();

    /** activity list */
    private static final List<Activity> activityStack = Collections.synchronizedList(new LinkedList<Activity>());

    /** application context */
    protected static Context appContext;

    /** 主页Activity的类 */
    public static final Class mainActivityClass = MainActivity.class;

    /** app所属渠道 */
    protected static String appChannel;

    /** 已启动(可见)的Activity数量, <=0 表示app在后台 */
    public static int startedCount = 0;

    /** 获取app所属渠道名称 */
    protected abstract String getAppChannel();

    /**
     * 获取顶部的Activity
     * @return 顶部的Activity
     */
    public static Activity getTopActivity() {
        // The last entry is the most recently created activity not yet destroyed, which is not
        // always the one on screen; with an empty list the result stays null.
        Activity result = null;

        List<Activity> activities = activityStack;
        if (activities != null && !activities.isEmpty()) {
            result = activities.get(activities.size() - 1);
        }

        return result;
    }

    /**
     * 查找指定的Activity
     * @param clazz 要查找的Activity的类型
     * @return Activity 如果找到,返回对应的Activity;否则返回null
     */
    public static Activity findActivity(Class<?> clazz) {
        // Returns the first match in creation order; equals on the class means a subclass of clazz
        // does not match.
        List<Activity> activityList = activityStack;
        if (activityList != null) {
            for (Activity activity : activityList) {
                if (activity.getClass().equals(clazz)) {
                    return activity;
                }
            }
        }

        return null;
    }

    /**
     * 结束所有activity
     */
    public static void finishAll(){
        List<Activity> activityList = activityStack;
        if (activityList == null){
            return;
        }
        // finish() only asks each activity to end; their destroy callbacks come later.
        for (Activity activity : activityList){
            activity.finish();
        }
        // The list is emptied at once instead of through onActivityDestroyed; those later
        // callbacks then fail the contains check and remove nothing.
        activityStack.clear();
    }

    /**
     * 结束首页以外的界面
     */
    public static void finishActivitiesOutsideHome() {
        // Every MainActivity instance is kept, matched by exact class. The others stay in the list
        // until their own onActivityDestroyed removes them.
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(mainActivityClass)) {
                continue;
            }
            activity.finish();
        }
        LogUtils.info(logTag,"---finishHomePageOutside---");
    }

    public static void exitApp() {
        // Any exception thrown while finishing is caught and dropped, so callers never see it.
        try {
            LogUtils.debug("app exit");
            finishAll();
        } catch (Exception e) {

        }
    }


    public static void gotoLoginPage(Context context, String name,String pwd) {
        // 启动login页
        Intent intent = LoginActivity.newIntent(context, name , pwd);
        // NEW_TASK is needed because context may be a non-Activity context such as the
        // application. SINGLE_TOP reuses a login screen already on top instead of stacking a
        // second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);

        // 关闭登录页以外的Activity
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(LoginActivity.class)) {
                continue;
            }
            activity.finish();
        }

        LogUtils.info(logTag, "---gotoLoginPage---");
    }

    public static boolean isBackground() {
        LogUtils.info(logTag, String.format("isBackground = %s", startedCount <= 0));
        // Also true before any activity has started, when the count is still 0.
        return startedCount <= 0;
    }

    /**
     * 注册Activity生命周期的回调监听. <br />
     * registerLifecycleCallbacks only work for API 14 above
     */
    private void registerLifecycleCallbacks() {
        // Activity lifecycle callbacks exist only from API 14, so on older systems nothing is
        // tracked and startedCount stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    // Every activity enters the list here, at the end, which is what makes the
                    // last entry the newest.
                    pushActivity(activity);

                    LogUtils.info(logTag, String.format("onActivityCreated:%s", activity.getClass().getSimpleName()));
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    LogUtils.info(logTag, String.format("onActivityDestroyed:%s",activity.getClass().getSimpleName()));

                    if ((activityStack == null) && (activityStack.isEmpty())) {
                        return;
                    }

                    // Activities already dropped by finishAll's clear() are skipped here.
                    if (activityStack.contains(activity)) {
                        popActivity(activity);
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    LogUtils.info(logTag, String.format("onActivityPaused:%s", activity.getClass().getSimpleName()));
                }
                @Override
                public void onActivityResumed(Activity activity) {
                    LogUtils.info(logTag, String.format("onActivityResumed:%s", activity.getClass().getSimpleName()));
                }
                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    LogUtils.info(logTag, String.format("onActivitySaveInstanceState:%s", activity.getClass().getSimpleName()));
                }
                @Override
                public void onActivityStarted(Activity activity) {
                    // Only the step from zero to one marks the switch to foreground; later starts
                    // just add to the count.
                    if (startedCount<=0){
                        AppStateManager.getInstance().setForeground(true);
                    }
                    startedCount++;

                    LogUtils.info(logTag, String.format("onActivityStarted:%s stateCount = %d", activity.getClass().getSimpleName(), startedCount));

                }
                @Override
                public void onActivityStopped(Activity activity) {
                    // Example: A started (1), B opened over it (2), A stopped (1) keeps the app in
                    // the foreground; B stopped brings it to 0 and the branch below runs.
                    startedCount--;
                    LogUtils.info(logTag, String.format("onActivityStopped:%s stateCount = %d", activity.getClass().getSimpleName(), startedCount));
                    if (startedCount <=0) {
                        LogUtils.notice(logTag,"stateCount<=0  --> closeSocketService <--");
                        // Uses appContext, which onCreate sets before these callbacks are
                        // registered.
                        SocketService.stop(appContext);
                        AppStateManager.getInstance().setForeground(false);
                    }
                }
            });

        }
    }

    public void popActivity(Activity activity) {
        List<Activity> activityList = activityStack;
        {
            // remove(Object) drops the first equal entry; an activity not in the list leaves it
            // unchanged.
            activityList.remove(activity);
            LogUtils.trace("popActivity" + activity.getClass().getName() + "  activityList:size:" + activityList.size());
        }
    }

    /**
     * 添加Activity到堆栈
     */
    public void pushActivity(Activity activity) {
        List<Activity> activityList = activityStack;
        activityList.add(activity);
        LogUtils.trace("pushActivity" + activity.getClass().getName() + "  activityList:size:" + activityList.size());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before registerLifecycleCallbacks because onActivityStopped passes appContext to
        // SocketService.stop.
        appContext = this.getApplicationContext();
        // The subclass supplies the channel; TntApplication returns null.
        appChannel = getAppChannel();

        registerLifecycleCallbacks();
        AppSettings.getInstance(this);
    }


}
