// Stand-in for Firebase Authentication's FirebaseAuth (firebase-auth is not served; no sign-in
// service behind it): the current user is the one the sign-in screen (firebaseui.support.SignInActivity)
// set with updateCurrentUser. Like the real one, it stays signed in across launches (kept in the
// default FirebaseApp's SharedPreferences) until signOut.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

public class FirebaseAuth {

    private static final String PREFERENCES = "com.google.firebase.auth.current_user";

    private static FirebaseAuth instance;

    private final Context context;
    private FirebaseUser currentUser;

    private FirebaseAuth(Context context) {
        this.context = context;
        SharedPreferences preferences = preferences();
        String uid = preferences.getString("uid", null);
        if (uid != null) {
            currentUser = new FirebaseUser(uid, preferences.getString("email", null), preferences.getString("phone", null));
        }
    }

    /**
     * The instance of the default FirebaseApp; throws IllegalStateException when FirebaseApp is not
     * initialised, as the real one does.
     */
    public static synchronized FirebaseAuth getInstance() {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        if (instance == null || instance.context != context) {
            instance = new FirebaseAuth(context);
        }
        return instance;
    }

    /**
     * The signed-in user, or null when signed out.
     */
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Makes the given user the signed-in user (what a completed sign-in does).
     */
    public synchronized Task<Void> updateCurrentUser(FirebaseUser user) {
        if (user == null) {
            throw new IllegalArgumentException("user must not be null");
        }
        currentUser = user;
        preferences().edit()
                .putString("uid", user.getUid())
                .putString("email", user.getEmail())
                .putString("phone", user.getPhoneNumber())
                .apply();
        return Tasks.forResult(null);
    }

    public synchronized void signOut() {
        currentUser = null;
        preferences().edit().clear().apply();
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
