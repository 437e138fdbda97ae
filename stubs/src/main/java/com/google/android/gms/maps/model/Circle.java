// Stand-in for the Google Maps SDK's Circle: a circle kept on the stand-in map.
package com.google.android.gms.maps.model;

/**
 * Unlike the SDK's Circle, this one has no remove(), so a circle stays listed on the map.
 */
public class Circle {
    private LatLng center;
    private double radius;
    private boolean visible = true;

    public Circle(CircleOptions options) {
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

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
