package firebaseui.support;

import com.elrerix.app.R;

public final class IntegerResources {
    public static final int abc_config_activityDefaultDur = R.integer.abc_config_activityDefaultDur;
    public static final int abc_config_activityShortDur = R.integer.abc_config_activityShortDur;
    public static final int app_bar_elevation_anim_duration = R.integer.app_bar_elevation_anim_duration;
    public static final int bottom_sheet_slide_duration = R.integer.bottom_sheet_slide_duration;
    public static final int cancel_button_image_alpha = R.integer.cancel_button_image_alpha;
    public static final int config_tooltipAnimTime = R.integer.config_tooltipAnimTime;
    public static final int design_snackbar_text_max_lines = R.integer.design_snackbar_text_max_lines;
    public static final int design_tab_indicator_anim_duration_ms = R.integer.design_tab_indicator_anim_duration_ms;
    /**
     * This is a blank final assigned in the static block, so it is not a compile-time constant.
     * Other classes read it at run time instead of inlining the number, and the first read
     * triggers class initialization.
     */
    public static final int fui_min_password_length;
    public static final int google_play_services_version = R.integer.google_play_services_version;
    public static final int hide_password_duration = R.integer.hide_password_duration;
    public static final int material_motion_duration_long_1 = R.integer.material_motion_duration_long_1;
    public static final int material_motion_duration_long_2 = R.integer.material_motion_duration_long_2;
    public static final int material_motion_duration_medium_1 = R.integer.material_motion_duration_medium_1;
    public static final int material_motion_duration_medium_2 = R.integer.material_motion_duration_medium_2;
    public static final int material_motion_duration_short_1 = R.integer.material_motion_duration_short_1;
    public static final int material_motion_duration_short_2 = R.integer.material_motion_duration_short_2;
    public static final int material_motion_path = R.integer.material_motion_path;
    public static final int mtrl_badge_max_character_count = R.integer.mtrl_badge_max_character_count;
    public static final int mtrl_btn_anim_delay_ms = R.integer.mtrl_btn_anim_delay_ms;
    public static final int mtrl_btn_anim_duration_ms = R.integer.mtrl_btn_anim_duration_ms;
    public static final int mtrl_calendar_header_orientation = R.integer.mtrl_calendar_header_orientation;
    public static final int mtrl_calendar_selection_text_lines = R.integer.mtrl_calendar_selection_text_lines;
    public static final int mtrl_calendar_year_selector_span = R.integer.mtrl_calendar_year_selector_span;
    public static final int mtrl_card_anim_delay_ms = R.integer.mtrl_card_anim_delay_ms;
    public static final int mtrl_card_anim_duration_ms = R.integer.mtrl_card_anim_duration_ms;
    public static final int mtrl_chip_anim_duration = R.integer.mtrl_chip_anim_duration;
    public static final int mtrl_tab_indicator_anim_duration_ms = R.integer.mtrl_tab_indicator_anim_duration_ms;
    public static final int show_password_duration = R.integer.show_password_duration;
    public static final int status_bar_notification_info_maxnum = R.integer.status_bar_notification_info_maxnum;

    static {
        // The static block must assign this field exactly once, or the class fails to compile.
        // Changing the value here does not require recompiling the classes that read it.
        fui_min_password_length = R.integer.fui_min_password_length;
    }
}
