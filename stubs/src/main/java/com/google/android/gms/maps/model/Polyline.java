// Stand-in for the Google Maps SDK's Polyline: a line kept on the stand-in map until removed.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
    private final List<Polyline> map;
    private final List<LatLng> points;

    public Polyline(List<Polyline> map, PolylineOptions options) {
        this.map = map;
        points = new ArrayList<>(options.points);
    }

    /**
     * This returns the polyline's own list, so edits change the line; the SDK returns a snapshot.
     */
    public List<LatLng> getPoints() {
        return points;
    }

    public void remove() {
        map.remove(this);
    }
}
