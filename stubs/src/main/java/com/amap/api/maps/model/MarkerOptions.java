// Stand-in for the AMap SDK's MarkerOptions: what a new marker starts with.
package com.amap.api.maps.model;

public class MarkerOptions {
    BitmapDescriptor icon;

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /**
     * Ignored here; AMap keeps whether the marker can be dragged.
     */
    public MarkerOptions draggable(boolean draggable) {
        return this;
    }
}
