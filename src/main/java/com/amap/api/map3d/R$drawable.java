/*
 * Holds integer resource identifiers for drawables as compile-time constants, so code that reads
 * them carries copies of the values and must be recompiled to see a change.
 */
package com.amap.api.map3d;

public final class R$drawable {
    public static final int amap_map3d_collapse = 2131230826;
    public static final int amap_map3d_divider_vertical_bright_opaque = 2131230827;
    public static final int amap_map3d_down = 2131230828;
    public static final int amap_map3d_downarrow = 2131230829;
    public static final int amap_map3d_expand = 2131230830;
    public static final int amap_map3d_group_collapse = 2131230831;
    public static final int amap_map3d_group_expand = 2131230832;
    public static final int amap_map3d_offline_common_bar_bg = 2131230833;
    public static final int amap_map3d_offlinearrow_start = 2131230834;
    public static final int amap_map3d_offlinearrow_stop = 2131230835;
    public static final int amap_map3d_rightarrow = 2131230836;
    public static final int amap_map3d_route_history_close = 2131230837;
    public static final int amap_map3d_shape = 2131230838;
    public static final int amap_map3d_sousuo = 2131230839;
    public static final int amap_map3d_title_back = 2131230840;

    /**
     * Private and the sole constructor, so the class serves only as a namespace for its static
     * fields.
     */
    private R$drawable() {}
}
