// Stand-in for the AMap SDK's UiSettings: the stand-in map has no on-screen controls.
package com.amap.api.maps;

public class UiSettings {

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
