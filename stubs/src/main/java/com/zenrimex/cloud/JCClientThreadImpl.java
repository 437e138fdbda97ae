// Stand-in for the video-call SDK's JCClientThreadImpl: the thread SDK callbacks run on, here the
// main thread. async true posts the work there; false runs it now (the caller is already on it).
package com.zenrimex.cloud;

import android.os.Handler;
import android.os.Looper;

class JCClientThreadImpl {

    private static final JCClientThreadImpl INSTANCE = new JCClientThreadImpl();

    static JCClientThreadImpl getInstance() {
        return INSTANCE;
    }

    void post(Runnable runnable, boolean async) {
        if (async) {
            new Handler(Looper.getMainLooper()).post(runnable);
        } else {
            runnable.run();
        }
    }
}
