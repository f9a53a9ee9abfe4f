package utils;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenUtils {

    /**
     * True when the screen is a "long" one (taller aspect ratio than the baseline), as reported by
     * the configuration.
     */
    public static boolean isLongScreen(Context context) {
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        return (screenLayout & Configuration.SCREENLAYOUT_LONG_MASK) == Configuration.SCREENLAYOUT_LONG_YES;
    }
}
