/*
 * Reads the running app's version name by asking PackageManager for the app's own package info. A
 * failed lookup prints the stack trace and yields null.
 */
package com.alderel.watch.international.dolphin.appinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * App版本信息
 */

public class AppVersionUtil {
    /**
     * 获取包信息对象
     */
    private static PackageInfo queryPackageInfo(Context context, String packageName) throws PackageManager.NameNotFoundException {
        // Flags 0 requests no optional details, and NameNotFoundException goes to the caller.
        return context.getPackageManager().getPackageInfo(packageName, 0);
    }

    /**
     * 获取软件版本名称
     */
    public static String getVersionName(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = queryPackageInfo(context,  context.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null ? packageInfo.versionName : null;
    }
}
