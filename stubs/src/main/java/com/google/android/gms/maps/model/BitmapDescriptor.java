// Stand-in for the Google Maps SDK's BitmapDescriptor: the image of a marker, as a bitmap or a
// resource id.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * The SDK's descriptor is opaque; bitmap and resourceId are public fields only in this stub.
 */
public class BitmapDescriptor {
    public final Bitmap bitmap;
    public final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }
}
