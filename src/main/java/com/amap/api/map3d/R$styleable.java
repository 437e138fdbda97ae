/*
 * Pairs an array of four attribute identifiers with index constants that point into that array.
 */
package com.amap.api.map3d;

public final class R$styleable {
    public static final int[] amap_map3d_DownloadProgressView = new int[]{R$attr.amap_map3d_progressColor, R$attr.amap_map3d_progressText, R$attr.amap_map3d_progressTextColor, R$attr.amap_map3d_progressTextSize};
    /**
     * Each index equals the position of the matching attribute in the array above, so reordering
     * the array requires renumbering these.
     */
    public static final int amap_map3d_DownloadProgressView_amap_map3d_progressColor = 0;
    public static final int amap_map3d_DownloadProgressView_amap_map3d_progressText = 1;
    public static final int amap_map3d_DownloadProgressView_amap_map3d_progressTextColor = 2;
    public static final int amap_map3d_DownloadProgressView_amap_map3d_progressTextSize = 3;

    private R$styleable() {}
}
