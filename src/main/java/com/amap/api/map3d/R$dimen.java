/*
 * Collects integer resource identifiers for dimensions, read statically with no instance. Each
 * field is a static final int set from a constant, so Java inlines its value into the code that
 * reads it. A change here therefore takes effect elsewhere only after that code is recompiled.
 */
package com.amap.api.map3d;

public final class R$dimen {
    public static final int amap_map3d_city_name_size = 2131165271;
    public static final int amap_map3d_city_progress_size = 2131165272;
    public static final int amap_map3d_city_size_size = 2131165273;
    public static final int amap_map3d_font_160 = 2131165274;
    public static final int amap_map3d_font_170 = 2131165275;
    public static final int amap_map3d_font_22 = 2131165276;
    public static final int amap_map3d_font_24 = 2131165277;
    public static final int amap_map3d_font_26 = 2131165278;
    public static final int amap_map3d_font_28 = 2131165279;
    public static final int amap_map3d_font_30 = 2131165280;
    public static final int amap_map3d_font_32 = 2131165281;
    public static final int amap_map3d_font_34 = 2131165282;
    public static final int amap_map3d_font_58 = 2131165283;
    public static final int amap_map3d_margin_left = 2131165284;
    public static final int amap_map3d_margin_padding = 2131165285;
    public static final int amap_map3d_margin_right = 2131165286;
    public static final int amap_map3d_normal_margin = 2131165287;
    public static final int amap_map3d_offline_down_title_hight = 2131165288;
    public static final int amap_map3d_offset_title = 2131165289;
    public static final int amap_map3d_offset_title_left = 2131165290;
    public static final int amap_map3d_poi_field_size = 2131165291;
    public static final int amap_map3d_poi_title_size = 2131165292;
    public static final int amap_map3d_title_text_size = 2131165293;
    public static final int amap_map3d_trace_spinner_padding = 2131165294;
    public static final int amap_map3d_width_title_leftImg = 2131165295;
    public static final int amap_map3d_zero = 2131165296;

    /**
     * The private constructor is the only one, so no instance can be created and the fields are
     * reached only through the class name.
     */
    private R$dimen() {}
}
