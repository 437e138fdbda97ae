// Stand-in for the AMap SDK's Polyline: the app only removes it (it never draws one on AMap).
package com.amap.api.maps.model;

public class Polyline {

    public void remove() {
    }
}
