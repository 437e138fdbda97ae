/*
 * Replaces back navigation with a double-press check. The first press stores its time and shows a
 * hint, and a second press within EXIT_INTERVAL_MILLIS calls exitApp.
 */
package com.alderel.watch.international.dolphin.ui.activity.base;

import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;

import vn.masscom.gpskidwatch.R;

/**
 * A root screen: back must be pressed twice within two seconds to leave the app.
 */
public abstract class PassBackActivity<P extends BasePresenter> extends BaseActivity<P> {
    private static final long EXIT_INTERVAL_MILLIS = 2000;
    /**
     * Starts at 0, so the first press always takes the hint branch.
     */
    private long lastBackPressTime;

    @Override
    public void onBackPressed() {
        handleDoubleBackExit();
    }

    protected void handleDoubleBackExit() {
        long now = System.currentTimeMillis();
        // For example, presses at t and t+1500 ms exit, while presses at t and t+2500 ms only show
        // the hint again and restart the window.
        if (now - lastBackPressTime < EXIT_INTERVAL_MILLIS) {
            exitApp();
        } else {
            lastBackPressTime = now;
            showToastResource(R.string.pressAgainToExit);
        }
    }
}
