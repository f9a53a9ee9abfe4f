/*
 * Routes the launch: on the first run it opens the introduction and waits for its result;
 * otherwise it opens the main activity and finishes. When the introduction returns, with any
 * result code, the intro_visited flag is set and openNextScreen runs again, this time taking the
 * main path.
 */
package com.elrerix.app.splash;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.elrerix.app.WeddieActivity;

public class SplashActivity extends base.ActivityContext {

    private void openNextScreen() {
        SharedPreferences preferences = getSharedPreferences("Preferences", MODE_PRIVATE);
        boolean isVisitedBefore = preferences.getBoolean("intro_visited", false);
        if(!isVisitedBefore) {
            Intent intent = new Intent(SplashActivity.this, IntroductionActivity.class);
            // The splash is not finished here, so onActivityResult can continue the flow when the
            // introduction closes.
            startActivityForResult(intent, 8461);
        }
        else {
            Intent intent = new Intent(SplashActivity.this, WeddieActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 8461) {
            SharedPreferences preferences = getSharedPreferences("Preferences", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // Set whatever the result code is. apply updates the in-memory value at once, so the
            // openNextScreen call below already reads true.
            editor.putBoolean("intro_visited", true);
            editor.apply();

            openNextScreen();
        }
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initActivity(savedInstanceState, this);

        openNextScreen();

    }

}
