package utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity check. Callers pass no context, so the application context is taken from the
 * running process.
 */
public class NetworkUtils {

    /**
     * True when the active network is connected. False when there is no network or no application
     * to ask.
     */
    @SuppressWarnings("deprecation")
    public static boolean isConnected() {
        Context context = getApplicationContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @SuppressLint("PrivateApi")
    private static Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
