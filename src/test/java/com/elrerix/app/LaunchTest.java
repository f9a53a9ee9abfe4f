/*
 * Robolectric tests check start-up. On a first run, SplashActivity starts IntroductionActivity for
 * a result and moves on to WeddieActivity once that returns OK. A stored intro_visited flag makes
 * it skip straight to WeddieActivity, and in both paths the splash finishes after starting the
 * main screen.
 */
package com.elrerix.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.elrerix.app.fragments.HomeFragment;
import com.elrerix.app.splash.IntroductionActivity;
import com.elrerix.app.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstRunShowsIntroductionThenMainScreenWithHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.IntentForResult intro = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(IntroductionActivity.class.getName(), intro.intent.getComponent().getClassName());

        // The introduction is built from the intent the splash started, so its result belongs to
        // that request.
        IntroductionActivity introduction = Robolectric.buildActivity(IntroductionActivity.class, intro.intent).setup().get();
        introduction.findViewById(R.id.get_started).performClick();
        assertTrue(introduction.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(introduction).getResultCode());

        // Handing the OK back is what makes the splash start the main screen and finish.
        shadowOf(splash).receiveResult(intro.intent, Activity.RESULT_OK, null);
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(WeddieActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        WeddieActivity weddie = Robolectric.buildActivity(WeddieActivity.class, main).setup().get();
        assertTrue(weddie.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
    }

    @Test
    public void laterRunGoesStraightToMainScreen() {
        // commit writes synchronously, so the flag is stored before the splash is built and checks
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences("Preferences", Context.MODE_PRIVATE)
                .edit().putBoolean("intro_visited", true).commit();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(WeddieActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }
}
