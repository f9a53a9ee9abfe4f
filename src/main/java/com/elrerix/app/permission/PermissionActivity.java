/*
 * Runs an activity that asks the platform for the runtime permissions handed over in its intent
 * and reports the outcome as a broadcast. onCreate fills the permission and rationale arrays from
 * the saved state or, on a fresh start, from the intent. onStart then checks which permissions are
 * still missing. If some are missing, the system dialog is shown with request code 100 and
 * onRequestPermissionsResult forwards the returned results. If none are missing, every requested
 * permission is reported as granted at once. Either way the result goes to
 * PermissionManager.Receiver and the activity finishes.
 */
package com.elrerix.app.permission;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionActivity extends AppCompatActivity {

    String[] permissions;
    String[] rationalMessages;

    /**
     * Sends nothing when results is empty, so the receiver only gets a non-empty permission and
     * result pair; the extra keys match the ones the receiver reads.
     */
    private void sendResultBroadcast(String[] permissions, int[] results) {
        if (results.length > 0) {
            Intent intent = new Intent(this, PermissionManager.Receiver.class);
            intent.setAction("com.droidinfinity.permission.PERMISSION_RESULT_INTENT");
            intent.putExtra("__permissions__", permissions);
            intent.putExtra("__grant_results__", results);
            sendBroadcast(intent);
        }
    }

    private void requestMissingPermissions() {
        // Only the needed list of the returned groups is used here.
        Map<String, List<String>> permissionGroups = checkPermissions(permissions, rationalMessages);

        List<String> missingPermissions = permissionGroups.get("needed_permissions");

        // The missing permissions are requested as one batch, and the results come back to
        // onRequestPermissionsResult under the same code 100.
        if (missingPermissions.size() > 0) {
            ActivityCompat.requestPermissions(this,
                    missingPermissions.toArray(new String[missingPermissions.size()]),
                    100);
        }
        else {
            // Nothing is missing, so one GRANTED entry is built per requested permission, matching
            // the length the receiver iterates.
            int[] results = new int[permissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            sendResultBroadcast(permissions, results);
            finish();
        }
    }

    /**
     * Saved state wins over the intent, so a recreated activity keeps the arrays it stored in
     * onSaveInstanceState.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            permissions = savedInstanceState.getStringArray("__permissions__");
            rationalMessages = savedInstanceState.getStringArray("__rational_messages__");
        }
        else {
            Intent intent = getIntent();
            permissions = intent.getStringArrayExtra("__permissions__");
            rationalMessages = intent.getStringArrayExtra("__rational_messages__");
        }
    }

    /**
     * Sorts permissions into three lists: not yet granted, those the platform says need a
     * rationale, and the rationale messages to show. A message is picked by index only when the
     * message array has exactly one entry per permission. A single-entry array is also added after
     * the loop; for example, 3 permissions with a message array of length 1 give that one message.
     * A null message array gives an empty message list.
     */
    private Map<String, List<String>> checkPermissions(String[] permissions, String[] rationalMessages) {
        Map<String, List<String>> permissionGroups = new HashMap<>();
        List<String> neededPermissions = new ArrayList<>();
        List<String> showRationalFor = new ArrayList<>();
        List<String> shownRationalMessages = new ArrayList<>();

        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                neededPermissions.add(permission);
            }
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                showRationalFor.add(permission);
                if (rationalMessages != null) {
                    if (rationalMessages.length == permissions.length) {
                        shownRationalMessages.add(rationalMessages[i]);
                    }
                }
            }
        }

        if (rationalMessages != null) {
            if (rationalMessages.length == 1) {
                shownRationalMessages.add(rationalMessages[0]);
            }
        }

        permissionGroups.put("needed_permissions", neededPermissions);
        permissionGroups.put("show_rational_for", showRationalFor);
        permissionGroups.put("rational_messages", shownRationalMessages);

        return permissionGroups;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity's own window takes no touches, so only the permission dialog reacts to the
        // user.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        restoreState(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes are ignored and the activity stays open.
        if (requestCode == 100) {
            sendResultBroadcast(permissions, grantResults);
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same keys the intent uses, so restoreState reads both sources alike.
        outState.putStringArray("__permissions__", permissions);
        outState.putStringArray("__rational_messages__", rationalMessages);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs after onCreate has filled the arrays through restoreState.
        requestMissingPermissions();
    }

}
