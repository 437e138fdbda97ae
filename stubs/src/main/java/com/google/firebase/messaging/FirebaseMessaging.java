// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: the push token is made from this
// install's id (a new one after the install is deleted); auto-init is kept as set.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.FirebaseInstallations;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private boolean autoInitEnabled = true;

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<String> getToken() {
        return new Task<>("fcm-" + FirebaseInstallations.getInstance().getId().getResult());
    }

    public void setAutoInitEnabled(boolean enabled) {
        // The setting is kept in memory only and does not change getToken. The SDK persists it
        // across restarts.
        autoInitEnabled = enabled;
    }
}
