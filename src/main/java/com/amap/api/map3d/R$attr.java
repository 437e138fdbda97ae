/*
 * Holds integer resource identifiers for four attributes; the private constructor keeps the class
 * from being instantiated.
 */
package com.amap.api.map3d;

public final class R$attr {
    public static final int amap_map3d_progressColor = 2130968623;
    public static final int amap_map3d_progressText = 2130968624;
    public static final int amap_map3d_progressTextColor = 2130968625;
    public static final int amap_map3d_progressTextSize = 2130968626;

    private R$attr() {}
}
