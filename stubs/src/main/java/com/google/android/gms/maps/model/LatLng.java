// Stand-in for the Google Maps SDK's LatLng: a latitude/longitude pair in degrees.
package com.google.android.gms.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    /**
     * Values are stored as given. The SDK clamps latitude to [-90, 90], wraps longitude into
     * [-180, 180) and compares points by value, while these compare by identity.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
