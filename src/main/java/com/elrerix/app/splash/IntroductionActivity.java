/*
 * Shows the introduction screen with two ways forward: a login button that opens a sign-in flow
 * offering a Google and an email provider, and a get-started button that skips sign-in. Every path
 * that finishes this screen sets RESULT_OK: get started, the back key, and a successful sign-in. A
 * successful sign-in also records login_visited in the shared preferences file. A failed or
 * cancelled sign-in leaves the screen open so the user can try again or skip.
 */
package com.elrerix.app.splash;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import com.elrerix.app.R;
import com.elrerix.app.WeddieApplication;
import com.elrerix.app.widgets.TitleView;

import firebaseui.support.FirebaseAuthUi;

import java.util.ArrayList;
import java.util.List;

public class IntroductionActivity extends base.ActivityContext {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 8460 is the code the login button passes to startActivityForResult.
        if (requestCode == 8460) {
            if(resultCode == RESULT_OK){
                SharedPreferences preferences = getSharedPreferences("Preferences", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // Recorded only after a successful sign-in; apply writes it to disk in the
                // background.
                editor.putBoolean("login_visited", true);
                editor.apply();

                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The back key acts like get started, so the caller sees RESULT_OK here too.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initActivity(savedInstanceState, this);
        setContentView(R.layout.layout_weddie_intro);

        WeddieApplication.logScreen("Introduction");
        // Both log calls run each time the activity is created, including recreations.
        WeddieApplication.logEvent("App_Installed", "Application", "");

        ((TitleView)findViewById(R.id.title)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/common_weddie.ttf"));

        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<FirebaseAuthUi.IdpProviders> selectedProviders = new ArrayList<>();
                selectedProviders.add(new FirebaseAuthUi.IdpProviders.GoogleIdpBuilder().build());
                selectedProviders.add(new FirebaseAuthUi.IdpProviders.EmailIdpBuilder().build());
                Intent intent = FirebaseAuthUi.getInstance()
                        .createSignInIntentBuilder()
                        .setTheme(R.style.AppTheme_Login)
                        .setSmartLockEnabled(true)
                        .setTosAndPrivacyPolicyUrls("https://app.example/terms-conditions", "https://app.example/privacy-policy")
                        .setLogo(R.drawable.app_logo_big)
                        .setAvailableProviders(selectedProviders)
                        .build();

                // The sign-in result returns to onActivityResult under code 8460.
                startActivityForResult(intent, 8460);
            }
        });

        findViewById(R.id.get_started).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

}
