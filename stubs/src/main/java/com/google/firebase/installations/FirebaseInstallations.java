// Stand-in for Firebase Installations: this install's id, made on first use and dropped by delete().
package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseInstallations {
    private static final FirebaseInstallations instance = new FirebaseInstallations();
    private String id;

    public static FirebaseInstallations getInstance() {
        return instance;
    }

    public synchronized Task<String> getId() {
        if (id == null) {
            // The id is a random UUID string here; real Firebase installation ids are not in UUID
            // form.
            id = UUID.randomUUID().toString();
        }
        return new Task<>(id);
    }

    public synchronized Task<Void> delete() {
        id = null;
        return new Task<>(null);
    }
}
