package com.elrerix.app;

import android.app.Application;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Sets up Firebase for the app (Remote Config, Messaging, Crashlytics) and logs screens, events
 * and exceptions to Crashlytics.
 */
public class WeddieApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this, new FirebaseOptions.Builder()
                    .setApplicationId("1:1:android:1")
                    .setApiKey("AIzaSyFakeKeyForRobolectricTests0000000")
                    .setProjectId("weddie-app")
                    .build());
        }
    }

    public static void logScreen(String screenName) {
        FirebaseCrashlytics.getInstance().log("Screen: " + screenName);
    }

    public static void logEvent(String action, String category, String label) {
        FirebaseCrashlytics.getInstance().log("Event: " + category + " | " + action + " | " + label);
    }

    public static void logException(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }
}
