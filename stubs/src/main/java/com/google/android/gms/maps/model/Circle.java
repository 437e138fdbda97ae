// Stand-in for the Google Maps SDK's Circle: a circle kept on the stand-in map until removed.
package com.google.android.gms.maps.model;

import java.util.List;

public class Circle {
    private final List<Circle> map;
    private LatLng center;
    private double radius;
    private boolean visible = true;

    public Circle(List<Circle> map, CircleOptions options) {
        this.map = map;
        center = options.center;
        radius = options.radius;
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        map.remove(this);
    }
}
