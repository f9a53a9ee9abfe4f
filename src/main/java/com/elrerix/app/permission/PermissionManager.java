/*
 * Builder-style entry point for runtime permission requests: with creates an instance,
 * setPermissions and setCallback configure it, and request starts the flow. On platforms before
 * Android M, request reports all permissions granted directly; otherwise it starts
 * PermissionActivity. The callback lives in a static field shared with the nested Receiver. The
 * Receiver splits the broadcast results into granted and denied lists, then clears the callback.
 * The callback therefore fires for one request only, and setCallback must come before each
 * request.
 */
package com.elrerix.app.permission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionManager {

    private String[] permissions;
    private String[] rationalMessages;
    private Context context;

    /**
     * Static so the Receiver, which the platform creates, can reach it; only one callback is
     * active at a time, and a later setCallback replaces it.
     */
    private static Callback callback;

    public interface Callback {
        void onPermissionsGranted(List<String> permissions);
        void onPermissionsDenied(List<String> permissions);
    }

    public static class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null && intent != null && callback != null) {
                String[] permissions = intent.getStringArrayExtra("__permissions__");
                int[] results = intent.getIntArrayExtra("__grant_results__");

                List<String> granted = new ArrayList<>();
                List<String> denied = new ArrayList<>();

                // Results pair with permissions by index; for example, permissions [A, B] with
                // results [GRANTED, DENIED] give granted [A] and denied [B].
                for (int i = 0; i < permissions.length; i++) {
                    if (results[i] == PackageManager.PERMISSION_GRANTED) {
                        granted.add(permissions[i]);
                    }
                    else {
                        denied.add(permissions[i]);
                    }
                }
                // Denied is reported before granted, and an empty list triggers no call.
                if (denied.size() > 0) {
                    callback.onPermissionsDenied(denied);
                }
                if (granted.size() > 0) {
                    callback.onPermissionsGranted(granted);
                }

                callback = null;
            }
        }
    }

    private PermissionManager(Context context) {
        this.context = context;
    }

    public static PermissionManager with(Context context) {
        return new PermissionManager(context);
    }

    public PermissionManager setPermissions(String... permissions) {
        // An empty request is rejected at once instead of opening an activity with nothing to ask.
        if (permissions.length == 0) {
            throw new IllegalArgumentException("The permissions to request are missing");
        }
        this.permissions = permissions;
        return this;
    }

    public void request() {
        // Before Android M, permissions are granted at install time, so no dialog is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onPermissionsGranted(Arrays.asList(permissions));
            callback = null;
        }
        else {
            // The arrays travel as extras under the keys that PermissionActivity reads in
            // restoreState.
            Intent intent = new Intent(context, PermissionActivity.class);
            intent.putExtra("__permissions__", permissions);
            intent.putExtra("__rational_messages__", rationalMessages);
            context.startActivity(intent);
        }
    }

    public PermissionManager setCallback(Callback callback) {
        PermissionManager.callback = callback;
        return this;
    }

}
