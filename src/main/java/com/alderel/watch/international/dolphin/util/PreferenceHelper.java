/*
 * Lazily created singleton over the private preferences file preference_helper. putLong writes
 * with apply, which updates the in-memory map at once. getValue therefore sees the new value
 * immediately, even before it reaches disk.
 */
package com.alderel.watch.international.dolphin.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the app's shared preferences.
 */
public class PreferenceHelper {

    private static PreferenceHelper instance;
    private final SharedPreferences preferences;

    private PreferenceHelper(Context context) {
        // The application context keeps the singleton from holding whichever activity first asked
        // for it.
        preferences = context.getApplicationContext().getSharedPreferences("preference_helper", Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceHelper(context);
        }
        return instance;
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    /**
     * The stored value in its own type, or null when the key was never written.
     */
    public Object getValue(String key) {
        return preferences.getAll().get(key);
    }
}
