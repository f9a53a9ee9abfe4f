/*
 * Runs the app under Robolectric with native graphics, starting at SplashActivity and then
 * building each in-app activity the previous screen started, for at most ten screens. The payment
 * and domain server addresses are set as system properties before the first activity is built, so
 * app code that reads them sees the local servers. For each screen, the visible texts are printed
 * by a depth-first walk of the decor view, and a 1080×1920 PNG named by screen number and class is
 * saved under target/screens.
 */
package com.elrerix.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrerix.app.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import servers.DomainApiServer;
import servers.PaymentCaptureServer;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric (its host here): SplashActivity, then, as Android would, each
 * activity the app starts. Prints each screen's visible texts and saves a screenshot under
 * target/screens. The payment-capture and domain servers are the stand-ins in stubs/servers on
 * 127.0.0.1. Run with: mvn test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void launch() throws Exception {
        // The servers the app calls run as stand-ins on this machine.
        System.setProperty("payment.server", new PaymentCaptureServer().getBaseUrl());
        System.setProperty("domain.api", new DomainApiServer().getBaseUrl());
        Intent next = new Intent(Intent.ACTION_MAIN).setClassName("com.elrerix.app", SplashActivity.class.getName());
        // The loop stops when a screen starts no in-app activity or after screen 10, so screens
        // that keep starting each other cannot run forever.
        for (int screen = 1; next != null && screen <= 10; screen++) {
            // asSubclass throws ClassCastException if the named class is not an Activity, which
            // fails the run instead of building it.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            // Posted main-thread work runs here, before the texts and the screenshot are taken.
            ShadowLooper.idleMainLooper();
            View root = activity.getWindow().getDecorView();
            System.out.println("=== Screen " + screen + ": " + type.getSimpleName());
            printTexts(root);
            save(root, new File("target/screens/" + screen + "-" + type.getSimpleName() + ".png"));
            next = shadowOf(activity).getNextStartedActivity();
            // Intents without a component, such as an implicit browser view, name no class to
            // build, so they are printed and skipped until an explicit intent or null comes up.
            while (next != null && next.getComponent() == null) {
                System.out.println("  (outside the app: " + next + ")");
                next = shadowOf(activity).getNextStartedActivity();
            }
        }
    }

    private static void printTexts(View view) {
        // A hidden or gone view skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void save(View root, File file) throws Exception {
        // Measuring and laying out at exactly 1080 by 1920 gives the view the same size as the
        // bitmap it is drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + file);
    }
}
