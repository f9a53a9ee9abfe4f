/*
 * Robolectric tests that drive the upgrade flows starting from the invitation details screen. A
 * click on the parent records a start-for-result intent. payAndCapture builds the upgrade screen
 * from that intent, records the capture on the local PaymentCaptureServer and calls
 * onPaymentSuccess directly. saved reads the stored order back from the database, and returnResult
 * hands the child's result to the parent so the redrawn screen can be checked. setUp clears the
 * database, signs in a user, resets OrdersFragment.needsRefresh and points the "payment.server"
 * property at a fresh capture server, which tearDown stops.
 */
package com.elrerix.app;

import android.app.Activity;
import android.content.Intent;

import com.elrerix.app.activities.invitation.InvitationDetailsActivity;
import com.elrerix.app.activities.upgrade.UpgradeFreeInvitationActivity;
import com.elrerix.app.activities.upgrade.UpgradeVideoInvitationActivity;
import com.elrerix.app.activities.upgrade.base.BaseUpgradeInvitationActivity;
import com.elrerix.app.activities.video.VideoSelectionActivity;
import com.elrerix.app.fragments.OrdersFragment;
import com.elrerix.app.models.OrderItem;
import com.elrerix.app.models.sub_model.VideoTemplateModel;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.util.concurrent.Callable;

import servers.PaymentCaptureServer;

import static com.elrerix.app.InvitationDetailsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpgradesTest {
    /**
     * Static so that the static helpers, such as payAndCapture, can reach it; setUp replaces it
     * before every test.
     */
    static PaymentCaptureServer captureServer;

    @Before
    public void setUp() throws Exception {
        // Wipes the whole database root, so each test starts with no stored orders; the assertNull
        // on saved("ord1") in the failure test depends on this.
        FirebaseDatabase.getInstance().getReference().setValue(null);
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser("user1", "a@b.example", "+911234567890"));
        // A static flag outlives a single test in the same JVM, so it is reset here; the tests
        // assert it is true after a result comes back.
        OrdersFragment.needsRefresh = false;
        // No Google Play services here: Razorpay's advertising-id lookup cannot bind (Robolectric would
        // otherwise connect it with a null binder and Razorpay's AsyncTask would wait forever).
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // A new server for each test; its base URL is published through the "payment.server"
        // system property before any screen is started.
        captureServer = new PaymentCaptureServer();
        System.setProperty("payment.server", captureServer.getBaseUrl());
    }

    @After
    public void tearDown() {
        captureServer.stop();
    }

    /**
     * Polls up to 1000 times with 10 ms sleeps, about ten seconds in all, and drains the main
     * looper each round so posted callbacks and listeners run. The final assertTrue fails the test
     * if the condition never held, and an exception from the condition propagates.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    static OrderItem saved(String orderId) throws Exception {
        // Slot 0 holds the decoded order and slot 1 records that the callback ran; an array is
        // used because the anonymous listener can only capture effectively final locals.
        final Object[] value = {null, false};
        FirebaseDatabase.getInstance().getReference().child("app_data/orders_v2/" + orderId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // When nothing is stored at the path, the snapshot has no value, so slot 0
                        // stays null; failedPaymentOrCaptureSavesNothing relies on this.
                        value[0] = snapshot.getValue(OrderItem.class);
                        value[1] = true;
                    }

                    // Leaves the flag false, so waitFor below runs out its rounds and fails the
                    // test.
                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        waitFor(() -> (Boolean) value[1]);
        return (OrderItem) value[0];
    }

    /** Starts the upgrade screen the parent started, pays (Razorpay's success in its place) and waits for it to finish. */
    static <T extends BaseUpgradeInvitationActivity> T payAndCapture(Class<T> type, ShadowActivity.IntentForResult started,
                                                                     String paymentId, boolean captured) throws Exception {
        // Checks that the parent started the expected screen type before that same intent is used
        // to build it.
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        final T upgrade = Robolectric.buildActivity(type, started.intent).setup().get();
        // Place order is clicked before the success callback, in the same order a user would
        // trigger them.
        upgrade.findViewById(R.id.place_order).performClick();
        // With captured false, the server does not mark the payment, so the screen's capture step
        // fails; that path shows an error dialog and saves nothing.
        if (captured) captureServer.setCaptured(paymentId);
        upgrade.onPaymentSuccess(paymentId);
        // Success finishes the screen and failure re-enables place order, so this waits for
        // whichever outcome arrives.
        waitFor(() -> upgrade.isFinishing() || upgrade.findViewById(R.id.place_order).isEnabled());
        return upgrade;
    }

    static void returnResult(Activity parent, ShadowActivity.IntentForResult started, Activity child) {
        // Delivers the child's result code and intent to the parent as its activity result, then
        // idles so the parent's redraw runs before assertions.
        shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void freeUpgradeSavesAndRedrawsAsPaid() throws Exception {
        OrderItem free = order(0);
        free.visitCounter = 25;
        free.totalPriceWithGST = "Free";
        InvitationDetailsActivity details = details(free);
        details.findViewById(R.id.free_upgrade).performClick();
        ShadowActivity.IntentForResult started = shadowOf(details).getNextStartedActivityForResult();
        // The request code for the free upgrade; the video flow below uses 6656 for selection and
        // 6657 for payment.
        assertEquals(6678, started.requestCode);

        UpgradeFreeInvitationActivity upgrade = payAndCapture(UpgradeFreeInvitationActivity.class, started, "pay_free", true);
        assertEquals("Basic Plan Upgrade", text(upgrade, R.id.upgrade_type));
        assertEquals("₹ 10.00", text(upgrade, R.id.final_price));
        assertTrue(upgrade.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(upgrade).getResultCode());
        // The stored record must now show plan 1 and the payment id in razorPayOrderId.
        OrderItem stored = saved("ord1");
        assertEquals(1, stored.plan);
        assertEquals("pay_free", stored.razorPayOrderId);

        returnResult(details, started, upgrade);
        assertTrue(OrdersFragment.needsRefresh);
        assertEquals("Your website is upgraded successfully. Thank you!", ShadowToast.getTextOfLatestToast());
        assertEquals("Active", text(details, R.id.order_status));
        assertEquals("Basic", text(details, R.id.order_plan));
        assertEquals("₹ 10.00", text(details, R.id.order_price));
        assertTrue(!shown(details, R.id.free_upgrade_container) && shown(details, R.id.custom_domain_container));
    }

    @Test
    public void videoAddOnFromSelectionToProcessingVideo() throws Exception {
        InvitationDetailsActivity details = details(order(1));
        details.findViewById(R.id.add_video).performClick();
        ShadowActivity.IntentForResult selecting = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(6656, selecting.requestCode);
        assertEquals(VideoSelectionActivity.class.getName(), selecting.intent.getComponent().getClassName());
        VideoTemplateModel template = new VideoTemplateModel();
        template.videoId = 3;
        template.videoName = "Sparkling";
        template.priceInPaisa = 9900;
        template.gstInPaisa = 1782;
        // Returning a selection makes the details screen start the video upgrade at once, which is
        // read as the next started activity below.
        shadowOf(details).receiveResult(selecting.intent, Activity.RESULT_OK, new Intent().putExtra("selection", template));

        ShadowActivity.IntentForResult started = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(6657, started.requestCode);
        UpgradeVideoInvitationActivity upgrade = payAndCapture(UpgradeVideoInvitationActivity.class, started, "pay_video", true);
        assertEquals("Video Invitation (Sparkling)", text(upgrade, R.id.upgrade_type));
        // 9900 paisa price plus 1782 paisa GST is 11682 paisa, shown as ₹ 116.82.
        assertEquals("₹ 116.82", text(upgrade, R.id.final_price));
        OrderItem stored = saved("ord1");
        assertTrue(stored.createVideo);
        assertEquals(3, stored.videoId);
        // The video payment id goes to razorPayVideoId, separate from razorPayOrderId used by the
        // plan upgrade.
        assertEquals("pay_video", stored.razorPayVideoId);

        returnResult(details, started, upgrade);
        assertTrue(OrdersFragment.needsRefresh);
        assertEquals("Your request for Video invitation is created. Thank you!", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(details, R.id.video_details) && !shown(details, R.id.add_video_container));
        assertEquals("Sparkling", text(details, R.id.video_design));
        assertEquals("Processing", text(details, R.id.video_status));
        assertEquals("Standard Delivery", text(details, R.id.video_delivery));
    }

    @Test
    public void failedPaymentOrCaptureSavesNothing() throws Exception {
        InvitationDetailsActivity details = details(order(0));
        details.findViewById(R.id.free_upgrade).performClick();
        ShadowActivity.IntentForResult started = shadowOf(details).getNextStartedActivityForResult();

        // Uncaptured, so the screen must stay open rather than finish.
        UpgradeFreeInvitationActivity upgrade = payAndCapture(UpgradeFreeInvitationActivity.class, started, "pay_uncaptured", false);
        assertFalse(upgrade.isFinishing());
        assertTrue(dialogMessage().startsWith("An error occurred while capturing your payment."));
        assertNull(saved("ord1"));

        // The error callback is called directly with code 2; its description appears as the reason
        // in the dialog.
        upgrade.onPaymentError(2, "Card declined");
        assertTrue(dialogMessage().startsWith("Payment failed. \n\nReason: Card declined."));
        // Backing out after failures finishes with RESULT_CANCELED, so the parent gets no success
        // result.
        upgrade.onBackPressed();
        assertTrue(upgrade.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(upgrade).getResultCode());
    }
}
