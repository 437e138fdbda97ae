/*
 * Static access to the current baby from AppSettings, using a context that setContext must store
 * first; TntApplication.onCreate passes the application.
 */
package com.alderel.watch.international.dolphin;

import android.content.Context;

import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.util.AppSettings;

public class BabyHolder {
    private static Context context;

    public static BabyBean getBaby() {
        return AppSettings.getInstance(context).getCurrentBaby();
    }

    public static void setContext(Context context) {
        BabyHolder.context = context;
    }
}
