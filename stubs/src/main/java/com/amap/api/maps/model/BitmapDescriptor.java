// Stand-in for the AMap SDK's BitmapDescriptor: a marker image given by resource id.
package com.amap.api.maps.model;

public class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
