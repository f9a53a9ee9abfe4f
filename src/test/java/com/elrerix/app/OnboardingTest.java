/*
 * Follows first-run onboarding. With no user signed in, SplashActivity starts IntroductionActivity
 * for a result, and setup builds that introduction from the captured intent. Each test clicks
 * login, which must start SignInActivity for a result, drives the sign-in form found by its hints,
 * and hands the result back with receiveResult. The tests then check the Firebase user, each
 * activity's result code and the "login_visited" preference.
 */
package com.elrerix.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.elrerix.app.splash.IntroductionActivity;
import com.elrerix.app.splash.SplashActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import firebaseui.support.SignInActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    private IntroductionActivity introduction;

    @Before
    public void firstRunReachesIntroduction() {
        // Signing out first makes every test begin with no current user.
        FirebaseAuth.getInstance().signOut();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // If Splash started nothing for a result, this is null and the setup fails on
        // intro.intent.
        ShadowActivity.IntentForResult intro = shadowOf(splash).getNextStartedActivityForResult();
        introduction = Robolectric.buildActivity(IntroductionActivity.class, intro.intent).setup().get();
    }

    @Test
    public void loginFromIntroductionSignsInAndFinishesWithOk() {
        ShadowActivity.IntentForResult login = clickLogin();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, login.intent).setup().get();
        field(signIn, "Email").setText("Asha.Rao@example.com");
        field(signIn, "Phone number (optional)").setText("+919800000000");
        // The checks that follow run without idling the looper, so the click has to complete
        // sign-in and finish the activity right away.
        signInButton(signIn).performClick();

        assertTrue(signIn.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        assertNotNull(user.getUid());
        assertEquals("Asha.Rao@example.com", user.getEmail());
        assertEquals("+919800000000", user.getPhoneNumber());

        // The sign-in result is passed by hand, with the intent that started it so the
        // introduction gets the request code it used.
        shadowOf(introduction).receiveResult(login.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        assertTrue(introduction.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(introduction).getResultCode());
        // The preference is written only on the OK path; the cancelled test checks that it stays
        // absent.
        assertTrue(preferences().getBoolean("login_visited", false));
    }

    @Test
    public void cancelledSignInKeepsIntroductionOpenAndBackFinishesIt() {
        ShadowActivity.IntentForResult login = clickLogin();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, login.intent).setup().get();
        signIn.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(signIn).getResultCode());

        // A cancelled sign-in delivers no data intent.
        shadowOf(introduction).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertFalse(introduction.isFinishing());
        // contains, not getBoolean, so even a stored false would fail.
        assertFalse(preferences().contains("login_visited"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // Back after a cancelled sign-in still finishes the introduction with RESULT_OK.
        introduction.onBackPressed();
        assertTrue(introduction.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(introduction).getResultCode());
    }

    @Test
    public void signInRejectsEmptyAndMalformedEmail() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, clickLogin().intent).setup().get();
        EditText email = field(signIn, "Email");
        // Covers a blank value, an address with nothing after '@', and one with a space before
        // '@'.
        for (String address : new String[]{"  ", "asha.rao@", "asha rao@example.com"}) {
            email.setText(address);
            // The error is cleared before each click, so an error left from the previous address
            // cannot satisfy the check.
            email.setError(null);
            signInButton(signIn).performClick();
            assertNotNull(address, email.getError());
            assertFalse(address, signIn.isFinishing());
            assertNull(address, FirebaseAuth.getInstance().getCurrentUser());
        }
    }

    private ShadowActivity.IntentForResult clickLogin() {
        introduction.findViewById(R.id.login).performClick();
        ShadowActivity.IntentForResult login = shadowOf(introduction).getNextStartedActivityForResult();
        assertEquals(SignInActivity.class.getName(), login.intent.getComponent().getClassName());
        return login;
    }

    private static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Preferences", Context.MODE_PRIVATE);
    }

    private static EditText field(Activity activity, String hint) {
        // The form is the first child of the content frame, and only its direct children are
        // searched, so a field nested deeper would not be found.
        ViewGroup form = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < form.getChildCount(); i++) {
            View child = form.getChildAt(i);
            // Fields are told apart only by their exact hint text.
            if (child instanceof EditText && hint.contentEquals(((EditText) child).getHint())) {
                return (EditText) child;
            }
        }
        throw new AssertionError("no field " + hint);
    }

    private static Button signInButton(Activity activity) {
        ViewGroup form = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < form.getChildCount(); i++) {
            // The first Button among the form's children is taken as the sign-in button.
            if (form.getChildAt(i) instanceof Button) {
                return (Button) form.getChildAt(i);
            }
        }
        throw new AssertionError("no sign-in button");
    }
}
