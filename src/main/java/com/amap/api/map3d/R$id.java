/*
 * Holds integer resource identifiers for views as static constants, with no instance. Each is a
 * compile-time constant, so readers get the value inlined and an edit here needs their
 * recompilation. The fields fall into groups by name, such as dialog, download and search entries,
 * but the code gives them no structure beyond that.
 */
package com.amap.api.map3d;

public final class R$id {
    /**
     * Each field is independent; no value here is derived from another, so adding or removing one
     * touches no other field.
     */
    public static final int amap_map3d_city_header = 2131296345;
    public static final int amap_map3d_city_header_image = 2131296346;
    public static final int amap_map3d_city_listview = 2131296347;
    public static final int amap_map3d_dialog_cancle = 2131296348;
    public static final int amap_map3d_dialog_delete = 2131296349;
    public static final int amap_map3d_dialog_status = 2131296350;
    public static final int amap_map3d_dialog_title = 2131296351;
    public static final int amap_map3d_divider1 = 2131296352;
    public static final int amap_map3d_download_header = 2131296353;
    public static final int amap_map3d_download_header_image = 2131296354;
    public static final int amap_map3d_download_header_text = 2131296355;
    public static final int amap_map3d_download_listview = 2131296356;
    public static final int amap_map3d_download_progress_status = 2131296357;
    public static final int amap_map3d_download_status_image = 2131296358;
    public static final int amap_map3d_download_status_layout = 2131296359;
    public static final int amap_map3d_download_title_back = 2131296360;
    public static final int amap_map3d_download_title_layout = 2131296361;
    public static final int amap_map3d_download_title_text = 2131296362;
    public static final int amap_map3d_footer = 2131296363;
    public static final int amap_map3d_group_image = 2131296364;
    public static final int amap_map3d_group_text = 2131296365;
    public static final int amap_map3d_header = 2131296366;
    public static final int amap_map3d_name = 2131296367;
    public static final int amap_map3d_name_size = 2131296368;
    public static final int amap_map3d_progress = 2131296369;
    public static final int amap_map3d_search_input = 2131296370;
    public static final int amap_map3d_search_input_clean = 2131296371;
    public static final int amap_map3d_search_input_searchimg = 2131296372;
    public static final int amap_map3d_search_listview = 2131296373;

    /**
     * The private constructor blocks instantiation, leaving the class usable only for its static
     * fields.
     */
    private R$id() {}
}
