// Stand-in for the video-call SDK's JCLog: formatted lines to the Android log.
package com.zenrimex.cloud;

import android.util.Log;

class JCLog {

    static void info(String tag, String format, Object... args) {
        Log.i(tag, String.format(format, args));
    }

    static void error(String tag, String format, Object... args) {
        Log.e(tag, String.format(format, args));
    }
}
