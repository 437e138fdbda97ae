/*
 * setStatusBarColor resolves the color resource, then either adjusts the light-status-bar flag or
 * substitutes the fallback color, and finally colors the window's bars. isAppForeground reads
 * AppStateManager's flag.
 */
package com.alderel.watch.international.dolphin.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Status bar colouring, and the foreground check used to decide between a dialog and a
 * notification.
 */
public class StatusBarHelper {

    public static void setStatusBarColor(Activity activity, int colorRes, int fallbackColorRes, boolean darkIcons) {
        // The short form leaves the navigation bar untouched.
        setStatusBarColor(activity, colorRes, fallbackColorRes, darkIcons, false);
    }

    /**
     * Dark icons need API 23; below it the fallback color is used so light icons stay readable.
     * colorNavigationBar gives the navigation bar the same color.
     */
    public static void setStatusBarColor(Activity activity, int colorRes, int fallbackColorRes, boolean darkIcons,
                                         boolean colorNavigationBar) {
        Window window = activity.getWindow();
        int color = activity.getResources().getColor(colorRes);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Other system UI flags are kept; only the light-status-bar bit is set for dark icons
            // or cleared for light ones.
            decor.setSystemUiVisibility(darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else if (darkIcons) {
            // Below API 23 with darkIcons false, colorRes is used unchanged and the fallback is
            // ignored.
            color = activity.getResources().getColor(fallbackColorRes);
        }
        window.setStatusBarColor(color);
        if (colorNavigationBar) {
            window.setNavigationBarColor(color);
        }
    }

    public static boolean isAppForeground(Context context) {
        return AppStateManager.getInstance().isForeground();
    }
}
