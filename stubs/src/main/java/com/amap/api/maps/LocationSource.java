// Stand-in for the AMap SDK's LocationSource: what feeds the map its "my location" fixes.
package com.amap.api.maps;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    /**
     * Empty here; in AMap it has onLocationChanged, which passes each fix to the map.
     */
    interface OnLocationChangedListener {
    }
}
