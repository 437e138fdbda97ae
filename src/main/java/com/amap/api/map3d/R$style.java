/*
 * Holds two integer style resource identifiers; the class cannot be instantiated.
 */
package com.amap.api.map3d;

public final class R$style {
    public static final int amap_map3d_AppBaseTheme = 2131886864;
    public static final int amap_map3d_AppTheme = 2131886865;

    private R$style() {}
}
