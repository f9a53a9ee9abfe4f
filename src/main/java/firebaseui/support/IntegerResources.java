package firebaseui.support;

/**
 * Holds named int constants as static final fields of a final class. Every field but one is set
 * where it is declared. That makes each of those a compile-time constant, which the compiler
 * copies into any class that reads it.
 */
public final class IntegerResources {
    public static final int abc_config_activityDefaultDur = 2131361792;
    public static final int abc_config_activityShortDur = 2131361793;
    public static final int app_bar_elevation_anim_duration = 2131361794;
    public static final int bottom_sheet_slide_duration = 2131361795;
    public static final int cancel_button_image_alpha = 2131361796;
    public static final int config_tooltipAnimTime = 2131361797;
    public static final int design_snackbar_text_max_lines = 2131361800;
    public static final int design_tab_indicator_anim_duration_ms = 2131361801;
    /**
     * A blank final that the static block below sets instead of this line. It is therefore not a
     * constant expression: readers load it from this class at run time, and it cannot serve as a
     * switch case label.
     */
    public static final int fui_min_password_length;
    public static final int google_play_services_version = 2131361803;
    public static final int hide_password_duration = 2131361804;
    public static final int material_motion_duration_long_1 = 2131361833;
    public static final int material_motion_duration_long_2 = 2131361834;
    public static final int material_motion_duration_medium_1 = 2131361835;
    public static final int material_motion_duration_medium_2 = 2131361836;
    public static final int material_motion_duration_short_1 = 2131361837;
    public static final int material_motion_duration_short_2 = 2131361838;
    public static final int material_motion_path = 2131361839;
    public static final int mtrl_badge_max_character_count = 2131361840;
    public static final int mtrl_btn_anim_delay_ms = 2131361841;
    public static final int mtrl_btn_anim_duration_ms = 2131361842;
    public static final int mtrl_calendar_header_orientation = 2131361843;
    public static final int mtrl_calendar_selection_text_lines = 2131361844;
    public static final int mtrl_calendar_year_selector_span = 2131361845;
    public static final int mtrl_card_anim_delay_ms = 2131361846;
    public static final int mtrl_card_anim_duration_ms = 2131361847;
    public static final int mtrl_chip_anim_duration = 2131361848;
    public static final int mtrl_tab_indicator_anim_duration_ms = 2131361857;
    public static final int show_password_duration = 2131361861;
    public static final int status_bar_notification_info_maxnum = 2131361862;

    static {
        // Runs once when the class is initialized and is the only assignment this field receives,
        // as a blank final requires.
        fui_min_password_length = 2131361802;
    }
}
