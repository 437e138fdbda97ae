/*
 * Holds one integer string resource identifier; no instances can be made.
 */
package com.amap.api.map3d;

public final class R$string {
    public static final int amap_map3d_app_name = 2131820611;

    private R$string() {}
}
