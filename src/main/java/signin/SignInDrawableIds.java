/*
 * Collects the drawable identifiers for the sign-in button as int constants, each copied from the
 * field of the same name in R.drawable, with no methods or state.
 */
package signin;

public final class SignInDrawableIds {
    public static final int common_full_open_on_phone = R.drawable.common_full_open_on_phone;
    /**
     * The common_google_signin_btn_ entries split into icon and text forms. Each form has dark and
     * light variants, each with focused, normal and normal_background entries, plus one disabled
     * entry.
     */
    public static final int common_google_signin_btn_icon_dark =
            R.drawable.common_google_signin_btn_icon_dark;
    public static final int common_google_signin_btn_icon_dark_focused =
            R.drawable.common_google_signin_btn_icon_dark_focused;
    public static final int common_google_signin_btn_icon_dark_normal =
            R.drawable.common_google_signin_btn_icon_dark_normal;
    public static final int common_google_signin_btn_icon_dark_normal_background =
            R.drawable.common_google_signin_btn_icon_dark_normal_background;
    public static final int common_google_signin_btn_icon_disabled =
            R.drawable.common_google_signin_btn_icon_disabled;
    public static final int common_google_signin_btn_icon_light =
            R.drawable.common_google_signin_btn_icon_light;
    public static final int common_google_signin_btn_icon_light_focused =
            R.drawable.common_google_signin_btn_icon_light_focused;
    public static final int common_google_signin_btn_icon_light_normal =
            R.drawable.common_google_signin_btn_icon_light_normal;
    public static final int common_google_signin_btn_icon_light_normal_background =
            R.drawable.common_google_signin_btn_icon_light_normal_background;
    public static final int common_google_signin_btn_text_dark =
            R.drawable.common_google_signin_btn_text_dark;
    public static final int common_google_signin_btn_text_dark_focused =
            R.drawable.common_google_signin_btn_text_dark_focused;
    public static final int common_google_signin_btn_text_dark_normal =
            R.drawable.common_google_signin_btn_text_dark_normal;
    public static final int common_google_signin_btn_text_dark_normal_background =
            R.drawable.common_google_signin_btn_text_dark_normal_background;
    public static final int common_google_signin_btn_text_disabled =
            R.drawable.common_google_signin_btn_text_disabled;
    public static final int common_google_signin_btn_text_light =
            R.drawable.common_google_signin_btn_text_light;
    public static final int common_google_signin_btn_text_light_focused =
            R.drawable.common_google_signin_btn_text_light_focused;
    public static final int common_google_signin_btn_text_light_normal =
            R.drawable.common_google_signin_btn_text_light_normal;
    public static final int common_google_signin_btn_text_light_normal_background =
            R.drawable.common_google_signin_btn_text_light_normal_background;
    /**
     * The googleg_ pair, disabled and standard, both carry the suffix _color_18.
     */
    public static final int googleg_disabled_color_18 = R.drawable.googleg_disabled_color_18;
    public static final int googleg_standard_color_18 = R.drawable.googleg_standard_color_18;
}
