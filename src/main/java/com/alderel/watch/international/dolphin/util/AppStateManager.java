/*
 * Holds one volatile flag in an eagerly created singleton. setForeground writes it, and
 * isForeground reads it from any thread.
 */
package com.alderel.watch.international.dolphin.util;

/**
 * Whether any activity of the app is started, as tracked by the application's lifecycle
 * callbacks.
 */
public class AppStateManager {

    private static final AppStateManager instance = new AppStateManager();

    /**
     * False until the first setForeground(true).
     */
    private volatile boolean foreground;

    public static AppStateManager getInstance() {
        return instance;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public boolean isForeground() {
        return foreground;
    }
}
