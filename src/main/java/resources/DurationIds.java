/*
 * Collects integer resource identifiers in one class as int constants, each copied from the field
 * of the same name in R.integer. Despite the class name, many entries are not durations, such as
 * alphas, line counts, corner families and view-visibility values. Callers read the static fields
 * directly, and no methods or shared state exist.
 */
package resources;

/**
 * Declared final, but it has no constructor, so Java supplies a public no-argument one. Every
 * field is static, so an instance carries nothing.
 */
public final class DurationIds {
    public static final int abc_config_activityDefaultDur =
            R.integer.abc_config_activityDefaultDur;
    public static final int abc_config_activityShortDur =
            R.integer.abc_config_activityShortDur;
    public static final int app_bar_elevation_anim_duration =
            R.integer.app_bar_elevation_anim_duration;
    public static final int bottom_sheet_slide_duration = R.integer.bottom_sheet_slide_duration;
    /**
     * Entries with names such as cancel_button_image_alpha and design_snackbar_text_max_lines sit
     * among the duration names. Their names, not this class name, tell what each value is used
     * for.
     */
    public static final int cancel_button_image_alpha = R.integer.cancel_button_image_alpha;
    public static final int config_tooltipAnimTime = R.integer.config_tooltipAnimTime;
    public static final int design_snackbar_text_max_lines =
            R.integer.design_snackbar_text_max_lines;
    public static final int design_tab_indicator_anim_duration_ms =
            R.integer.design_tab_indicator_anim_duration_ms;
    public static final int hide_password_duration = R.integer.hide_password_duration;
    /**
     * The m3_btn, m3_card and m3_chip entries pair a delay with a duration where both exist, and
     * the mtrl_btn and mtrl_card entries below use the same suffixes.
     */
    public static final int m3_btn_anim_delay_ms = R.integer.m3_btn_anim_delay_ms;
    public static final int m3_btn_anim_duration_ms = R.integer.m3_btn_anim_duration_ms;
    public static final int m3_card_anim_delay_ms = R.integer.m3_card_anim_delay_ms;
    public static final int m3_card_anim_duration_ms = R.integer.m3_card_anim_duration_ms;
    public static final int m3_chip_anim_duration = R.integer.m3_chip_anim_duration;
    /**
     * The m3_sys_motion_duration_ entries form four families, extra_long, long, medium and short,
     * each numbered 1 to 4. The material_motion_duration_ entries further down have only long,
     * medium and short, numbered 1 to 2.
     */
    public static final int m3_sys_motion_duration_extra_long1 =
            R.integer.m3_sys_motion_duration_extra_long1;
    public static final int m3_sys_motion_duration_extra_long2 =
            R.integer.m3_sys_motion_duration_extra_long2;
    public static final int m3_sys_motion_duration_extra_long3 =
            R.integer.m3_sys_motion_duration_extra_long3;
    public static final int m3_sys_motion_duration_extra_long4 =
            R.integer.m3_sys_motion_duration_extra_long4;
    public static final int m3_sys_motion_duration_long1 =
            R.integer.m3_sys_motion_duration_long1;
    public static final int m3_sys_motion_duration_long2 =
            R.integer.m3_sys_motion_duration_long2;
    public static final int m3_sys_motion_duration_long3 =
            R.integer.m3_sys_motion_duration_long3;
    public static final int m3_sys_motion_duration_long4 =
            R.integer.m3_sys_motion_duration_long4;
    public static final int m3_sys_motion_duration_medium1 =
            R.integer.m3_sys_motion_duration_medium1;
    public static final int m3_sys_motion_duration_medium2 =
            R.integer.m3_sys_motion_duration_medium2;
    public static final int m3_sys_motion_duration_medium3 =
            R.integer.m3_sys_motion_duration_medium3;
    public static final int m3_sys_motion_duration_medium4 =
            R.integer.m3_sys_motion_duration_medium4;
    public static final int m3_sys_motion_duration_short1 =
            R.integer.m3_sys_motion_duration_short1;
    public static final int m3_sys_motion_duration_short2 =
            R.integer.m3_sys_motion_duration_short2;
    public static final int m3_sys_motion_duration_short3 =
            R.integer.m3_sys_motion_duration_short3;
    public static final int m3_sys_motion_duration_short4 =
            R.integer.m3_sys_motion_duration_short4;
    /**
     * m3_sys_motion_path and material_motion_path are kept apart from the duration families, even
     * though they share their prefixes.
     */
    public static final int m3_sys_motion_path = R.integer.m3_sys_motion_path;
    /**
     * The six corner-family entries run extra_large, extra_small, full, large, medium and small,
     * in name order rather than size order.
     */
    public static final int m3_sys_shape_corner_extra_large_corner_family =
            R.integer.m3_sys_shape_corner_extra_large_corner_family;
    public static final int m3_sys_shape_corner_extra_small_corner_family =
            R.integer.m3_sys_shape_corner_extra_small_corner_family;
    public static final int m3_sys_shape_corner_full_corner_family =
            R.integer.m3_sys_shape_corner_full_corner_family;
    public static final int m3_sys_shape_corner_large_corner_family =
            R.integer.m3_sys_shape_corner_large_corner_family;
    public static final int m3_sys_shape_corner_medium_corner_family =
            R.integer.m3_sys_shape_corner_medium_corner_family;
    public static final int m3_sys_shape_corner_small_corner_family =
            R.integer.m3_sys_shape_corner_small_corner_family;
    public static final int material_motion_duration_long_1 =
            R.integer.material_motion_duration_long_1;
    public static final int material_motion_duration_long_2 =
            R.integer.material_motion_duration_long_2;
    public static final int material_motion_duration_medium_1 =
            R.integer.material_motion_duration_medium_1;
    public static final int material_motion_duration_medium_2 =
            R.integer.material_motion_duration_medium_2;
    public static final int material_motion_duration_short_1 =
            R.integer.material_motion_duration_short_1;
    public static final int material_motion_duration_short_2 =
            R.integer.material_motion_duration_short_2;
    public static final int material_motion_path = R.integer.material_motion_path;
    /**
     * The mtrl_calendar_ entries cover header orientation, selection text lines and year selector
     * span.
     */
    public static final int mtrl_badge_max_character_count =
            R.integer.mtrl_badge_max_character_count;
    public static final int mtrl_btn_anim_delay_ms = R.integer.mtrl_btn_anim_delay_ms;
    public static final int mtrl_btn_anim_duration_ms = R.integer.mtrl_btn_anim_duration_ms;
    public static final int mtrl_calendar_header_orientation =
            R.integer.mtrl_calendar_header_orientation;
    public static final int mtrl_calendar_selection_text_lines =
            R.integer.mtrl_calendar_selection_text_lines;
    public static final int mtrl_calendar_year_selector_span =
            R.integer.mtrl_calendar_year_selector_span;
    public static final int mtrl_card_anim_delay_ms = R.integer.mtrl_card_anim_delay_ms;
    public static final int mtrl_card_anim_duration_ms = R.integer.mtrl_card_anim_duration_ms;
    public static final int mtrl_chip_anim_duration = R.integer.mtrl_chip_anim_duration;
    /**
     * The mtrl_switch_ entries mix thumb timings, which are motion, pre-morphing, post-morphing
     * and pressed, with viewport sizes and a center coordinate for thumb and track.
     */
    public static final int mtrl_switch_thumb_motion_duration =
            R.integer.mtrl_switch_thumb_motion_duration;
    public static final int mtrl_switch_thumb_post_morphing_duration =
            R.integer.mtrl_switch_thumb_post_morphing_duration;
    public static final int mtrl_switch_thumb_pre_morphing_duration =
            R.integer.mtrl_switch_thumb_pre_morphing_duration;
    public static final int mtrl_switch_thumb_pressed_duration =
            R.integer.mtrl_switch_thumb_pressed_duration;
    public static final int mtrl_switch_thumb_viewport_center_coordinate =
            R.integer.mtrl_switch_thumb_viewport_center_coordinate;
    public static final int mtrl_switch_thumb_viewport_size =
            R.integer.mtrl_switch_thumb_viewport_size;
    public static final int mtrl_switch_track_viewport_height =
            R.integer.mtrl_switch_track_viewport_height;
    public static final int mtrl_switch_track_viewport_width =
            R.integer.mtrl_switch_track_viewport_width;
    public static final int mtrl_tab_indicator_anim_duration_ms =
            R.integer.mtrl_tab_indicator_anim_duration_ms;
    /**
     * mtrl_view_gone, mtrl_view_invisible and mtrl_view_visible form a trio read like any other
     * entry, with no link to View constants in this file.
     */
    public static final int mtrl_view_gone = R.integer.mtrl_view_gone;
    public static final int mtrl_view_invisible = R.integer.mtrl_view_invisible;
    public static final int mtrl_view_visible = R.integer.mtrl_view_visible;
    public static final int show_password_duration = R.integer.show_password_duration;
    /**
     * The class ends with status_bar_notification_info_maxnum, which is another non-duration
     * entry.
     */
    public static final int status_bar_notification_info_maxnum =
            R.integer.status_bar_notification_info_maxnum;
}
