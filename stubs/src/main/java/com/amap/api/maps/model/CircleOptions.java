// Stand-in for the AMap SDK's CircleOptions: what a new circle starts with; no rendering, so the
// colours and stroke are not kept.
package com.amap.api.maps.model;

public class CircleOptions {
    double radius;

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions fillColor(int color) {
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        return this;
    }
}
