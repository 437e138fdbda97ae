// Stand-in for the Google Maps SDK's MarkerOptions: what a new marker starts with.
package com.google.android.gms.maps.model;

public class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /**
     * The flag is ignored here; the SDK's options keep it so the marker can be dragged.
     */
    public MarkerOptions draggable(boolean draggable) {
        return this;
    }
}
