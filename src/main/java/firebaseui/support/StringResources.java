package firebaseui.support;

import com.elrerix.app.R;

public final class StringResources {
    /**
     * This is assigned in the static block, so it is read at run time rather than inlined.
     */
    public static final int fui_error_weak_password;
    // Material 1.9 serves this one as a plurals resource (it was a string in older versions).
    public static final int mtrl_badge_content_description = R.plurals.mtrl_badge_content_description;

    static {
        fui_error_weak_password = R.string.fui_error_weak_password;
    }
}
