/*
 * Receives broadcast intents and does nothing with them, because its onReceive body is empty.
 */
package com.alderel.watch.international.dolphin.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = JBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
