// Stand-in for Play services' GoogleApiAvailability: answers as a phone whose Play services are
// installed and up to date.
package com.google.android.gms.common;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public Task<Void> makeGooglePlayServicesAvailable(Activity activity) {
        return new Task<>(null);
    }
}
