package utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.elrerix.app.R;

/**
 * Colours and typefaces shared by the widgets. Colours come from the app's colour resources and
 * the theme; typefaces are the system sans-serif families (the decorative Weddie font is applied
 * by the screens that want it).
 */
public class ColorResolver {

    private static Typeface regularTypeface, titleTypeface;

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /**
     * The theme's colorAccent, or colorPrimary when the theme has no accent.
     */
    public static int getAccentColor(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(R.attr.colorAccent, value, true)) {
            if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return value.data;
            }
            if (value.resourceId != 0) {
                return getColor(context, value.resourceId);
            }
        }
        return getColor(context, R.color.colorPrimary);
    }

    /**
     * Text on a filled (accent) button.
     */
    public static int getButtonTextColor(Context context) {
        return Color.WHITE;
    }

    public static int getTextColor(Context context) {
        return getColor(context, R.color.utils_primary_text);
    }

    public static int selectedColor(Context context) {
        return getAccentColor(context);
    }

    public static int iconColor(Context context) {
        return getColor(context, R.color.utils_icon_color);
    }

    public static int textColor(Context context) {
        return getTextColor(context);
    }

    public static Typeface getRegularTypeface(Context context) {
        if (regularTypeface == null) {
            regularTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
        }
        return regularTypeface;
    }

    /**
     * Same as the regular typeface; used for labels set in code.
     */
    public static Typeface getTypeface(Context context) {
        return getRegularTypeface(context);
    }

    public static Typeface getTitleTypeface(Context context) {
        if (titleTypeface == null) {
            titleTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        }
        return titleTypeface;
    }
}
