/*
 * Holds five integer resource identifiers for layouts as compile-time constants; the private
 * constructor allows no instances.
 */
package com.amap.api.map3d;

public final class R$layout {
    public static final int amap_map3d_expand_header = 2131492940;
    public static final int amap_map3d_mapdialog_layout = 2131492941;
    public static final int amap_map3d_offlinemap_child = 2131492942;
    public static final int amap_map3d_offlinemap_group = 2131492943;
    public static final int amap_map3d_service_offlinemap_layout = 2131492944;

    private R$layout() {}
}
