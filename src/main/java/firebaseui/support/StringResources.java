/*
 * Named int constants. The first is set in the static block, so it is not a compile-time constant.
 */
package firebaseui.support;

public final class StringResources {
    public static final int fui_error_weak_password;
    public static final int mtrl_badge_content_description = 2131755009;

    static {
        fui_error_weak_password = 2131755008;
    }
}
