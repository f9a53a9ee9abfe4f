/*
 * Tests PaymentActivity's order placing end to end against Firebase Auth, the Realtime Database,
 * storage, and a local PaymentCaptureServer whose address goes in the "payment.server" property.
 * Each test builds an order with real photo files in the cache directory and starts the activity
 * with it as the "order" extra. It checks the price summary, then clicks place order. It then
 * either waits for the activity to finish and open InvitationDetailsActivity, or waits for an
 * error dialog. Saved records are read back from the database, and assertNothingSaved checks that
 * orders_v2 is empty and no activity was started. For paid orders, the test delivers Razorpay's
 * result by calling onPaymentSuccess or onPaymentError once the Checkout intent is seen.
 */
package com.elrerix.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrerix.app.activities.invitation.InvitationDetailsActivity;
import com.elrerix.app.activities.payment.PaymentActivity;
import com.elrerix.app.models.OrderItem;
import com.elrerix.app.models.UserDetailItem;
import com.elrerix.app.models.sub_model.GalleryItem;
import com.elrerix.app.models.sub_model.UserOrderItem;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.DatabaseError;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import servers.PaymentCaptureServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    private PaymentCaptureServer server;

    @Before
    public void setUp() throws Exception {
        // Clearing the root and replacing the user gives every test the same starting state: an
        // empty database and user uid1 signed in.
        FirebaseDatabase.getInstance().getReference().setValue(null);
        FirebaseAuth.getInstance().signOut();
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser("uid1", "asha@example.com", "+919800000000"));
        // The host lacks Google Play services: Razorpay's advertising-id lookup must find no service,
        // or it waits for one forever on the AsyncTask executor that PlaceOrderTask needs
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // Each test gets its own server; tearDown stops it and clears the property, so no test
        // sees another's address.
        server = new PaymentCaptureServer();
        System.setProperty("payment.server", server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("payment.server");
    }

    @Test
    public void freeOrderIsPlacedAtOnceWithPhotosUploaded() throws Exception {
        PaymentActivity activity = start(order(0, "Free"));
        // Plan 0 at price 0 shows every amount as FREE, GST as N/A, no video, no delivery row, and
        // "Create Invitation" on the button.
        assertEquals("FREE", text(activity, R.id.website_price));
        assertEquals("N/A", text(activity, R.id.website_gst));
        assertEquals("Not Opted", text(activity, R.id.video_price));
        assertEquals(View.GONE, activity.findViewById(R.id.delivery).getVisibility());
        assertEquals("FREE", text(activity, R.id.total_price));
        assertEquals("FREE", text(activity, R.id.final_price));
        assertEquals("Create Invitation", text(activity, R.id.place_order));

        activity.findViewById(R.id.place_order).performClick();
        // Placing runs in the background, so the test polls until the activity finishes.
        waitUntilFinishing(activity);

        OrderItem opened = detailsOrder(activity);
        String key = opened.orderId;
        // The order key contains neither '-' nor '_', characters that database push keys can hold.
        assertFalse(key.contains("-") || key.contains("_"));
        OrderItem saved = read("app_data/orders_v2/" + key, OrderItem.class);
        assertEquals("uid1", saved.userId);
        assertEquals("asha@example.com", saved.emailAddress);
        assertEquals("+919800000000", saved.phoneNumber);
        assertEquals("Free", saved.totalPriceWithGST);
        // A placed free order is stored with orderStatus 2 and the signed-in user's uid, email and
        // phone.
        assertEquals(2, saved.orderStatus);
        assertTrue(saved.orderDate > 0);
        // Each photo is copied to firebase-storage under orders_v2/<key>/…, and the saved field
        // holds a file URI to that copy instead of the cache path.
        assertUploaded(saved.orderDataItem.headerPhotoUri, "orders_v2/" + key + "/header/header.jpg");
        assertUploaded(saved.orderDataItem.galleryItem.bridePhotoUri, "orders_v2/" + key + "/gallery/bride/bride.jpg");
        assertUploaded(saved.orderDataItem.galleryItem.groomPhotoUri, "orders_v2/" + key + "/gallery/groom/groom.jpg");
        assertUploaded(saved.orderDataItem.galleryItem.brideGroomPhotoUri, "orders_v2/" + key + "/gallery/bride-groom/couple.jpg");
        // The order handed to details carries the uploaded URL, not the local path.
        assertEquals(saved.orderDataItem.headerPhotoUri, opened.orderDataItem.headerPhotoUri);

        UserDetailItem user = read("app_data/users_v2/uid1", UserDetailItem.class);
        assertEquals("asha@example.com", user.emailAddress);
        assertEquals(1, user.userOrderItems.size());
        assertEquals(key, user.userOrderItems.get(0).orderId);
        assertEquals("Free", user.userOrderItems.get(0).orderPlanString);
    }

    @Test
    public void capturedPaidOrderIsPlacedAfterRazorpaySuccess() throws Exception {
        // An existing order is seeded so the new one must be appended as the second item.
        seedUser(1, "Basic");
        OrderItem order = order(2, "Premium");
        order.orderPriceInPaisa = 9900;
        order.orderGSTInPaisa = 1782;
        order.createVideo = true;
        order.videoPriceInPaisa = 49900;
        order.videoGSTInPaisa = 8982;
        PaymentActivity activity = start(order);
        // Worked totals: site 9900 + video 49900 = 59800 paisa (₹598.00); GST 1782 + 8982 = 10764
        // (₹107.64); final 70564 (₹705.64), also shown on the Pay button.
        assertEquals("₹ 99.00", text(activity, R.id.website_price));
        assertEquals("₹ 17.82", text(activity, R.id.website_gst));
        assertEquals("₹ 499.00", text(activity, R.id.video_price));
        assertEquals("Standard", text(activity, R.id.delivery_price));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.delivery).getVisibility());
        assertEquals("₹ 598.00", text(activity, R.id.total_price));
        assertEquals("₹ 107.64", text(activity, R.id.total_gst));
        assertEquals("₹ 705.64", text(activity, R.id.final_price));
        assertEquals("Pay ₹ 705.64", text(activity, R.id.place_order));

        // Checkout receives its settings as JSON in the "OPTIONS" extra, while the progress view
        // stays shown.
        JSONObject options = new JSONObject(openCheckout(activity).getStringExtra("OPTIONS"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_view).getVisibility());
        // The amount is sent in paisa, formatted from a float as "70564.0".
        assertEquals("70564.0", options.getString("amount"));
        assertEquals("asha@example.com", options.getJSONObject("prefill").getString("email"));
        assertEquals("+919800000000", options.getJSONObject("prefill").getString("contact"));
        // Razorpay's Checkout screen would now take the payment; its result is delivered in its place
        server.setCaptured("pay_123");
        // No payment data object is passed; only the payment id is used.
        activity.onPaymentSuccess("pay_123", null);
        waitUntilFinishing(activity);

        String key = detailsOrder(activity).orderId;
        OrderItem saved = read("app_data/orders_v2/" + key, OrderItem.class);
        assertEquals("Paid", saved.paymentStatus);
        assertEquals("pay_123", saved.razorPayOrderId);
        // The stored total is 70564 paisa; createVideo makes videoCreationStatus 1, and the user's
        // new item has plan 2.
        assertEquals(70564f, saved.totalPriceWithGSTInPaisa, 0.01f);
        assertEquals(1, saved.videoCreationStatus);
        UserDetailItem user = read("app_data/users_v2/uid1", UserDetailItem.class);
        assertEquals(2, user.userOrderItems.size());
        assertEquals(key, user.userOrderItems.get(1).orderId);
        assertEquals(2, user.userOrderItems.get(1).orderPlan);
    }

    @Test
    public void offlineShowsErrorAndPlacesNothing() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, and the dialog shows without any
        // waiting.
        shadowOf(manager).setActiveNetworkInfo(null);
        PaymentActivity activity = start(order(0, "Free"));
        activity.findViewById(R.id.place_order).performClick();
        assertDialogSays("not connected to the internet");
        assertNothingSaved(activity);
    }

    @Test
    public void signedOutShowsErrorAndPlacesNothing() {
        FirebaseAuth.getInstance().signOut();
        PaymentActivity activity = start(order(0, "Free"));
        activity.findViewById(R.id.place_order).performClick();
        assertDialogSays("error occurred while authenticating");
        assertNothingSaved(activity);
    }

    @Test
    public void missingPhotoFileShowsErrorThatClosesTheScreen() {
        OrderItem order = order(0, "Free");
        // The groom photo is removed before the screen starts; accepting the dialog then closes
        // the screen.
        assertTrue(new File(order.orderDataItem.galleryItem.groomPhotoUri).delete());
        PaymentActivity activity = start(order);
        activity.findViewById(R.id.place_order).performClick();
        Dialog dialog = assertDialogSays("Kindly upload your photos again");
        assertNothingSaved(activity);
        dialog.findViewById(R.id.button_accept).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void uncapturedPaymentIsNotPlaced() {
        PaymentActivity activity = start(paidOrder());
        openCheckout(activity);
        // This id was never marked captured on the server, so the capture check fails and nothing
        // is written.
        activity.onPaymentSuccess("pay_not_captured", null);
        waitForDialog("error occurred while capturing your payment");
        assertNothingSaved(activity);
    }

    @Test
    public void secondFreeOrderIsRefused() {
        // With a free order already on record, a second free one is refused before anything
        // reaches orders_v2, and the user still has one item.
        seedUser(0, "Free");
        PaymentActivity activity = start(order(0, "Free"));
        activity.findViewById(R.id.place_order).performClick();
        waitForDialog("Only one FREE Invitely Invitation is allowed per user");
        assertNull(read("app_data/orders_v2", Object.class));
        assertEquals(1, read("app_data/users_v2/uid1", UserDetailItem.class).userOrderItems.size());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void failedSaveShowsError() throws Exception {
        PaymentActivity activity = start(order(0, "Free"));
        // The user is signed out while the order waits for the background executor
        final CountDownLatch hold = new CountDownLatch(1);
        // AsyncTask.execute queues on the serial executor, so this blocked task holds back the
        // place-order work until the latch opens, after the sign-out below.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    hold.await();
                } catch (InterruptedException ignored) {
                }
            }
        });
        activity.findViewById(R.id.place_order).performClick();
        FirebaseAuth.getInstance().signOut();
        hold.countDown();
        waitForDialog("error occurred while placing your order");
        assertNothingSaved(activity);
    }

    @Test
    public void unreadableUserRecordIsNotReplaced() {
        // Entries added under push keys make a map where the app reads a list
        UserOrderItem item = new UserOrderItem();
        item.orderId = "web1";
        // An entry added under a push key stores userOrderItems as a keyed map instead of a list.
        FirebaseDatabase.getInstance().getReference().child("app_data/users_v2/uid1/userOrderItems").push().setValue(item);
        PaymentActivity activity = start(order(0, "Free"));
        activity.findViewById(R.id.place_order).performClick();
        waitForDialog("error occurred while placing your order");
        assertNothingSaved(activity);
        // The refused order leaves the map as it was, with its single entry.
        assertEquals(1, read("app_data/users_v2/uid1/userOrderItems", java.util.Map.class).size());
    }

    @Test
    public void photoThatCannotBeUploadedFailsThePaidOrder() {
        // Pass 0 deletes the header photo; pass 1 deletes the groom photo.
        for (int i = 0; i < 2; i++) {
            OrderItem order = paidOrder();
            PaymentActivity activity = start(order);
            openCheckout(activity);
            // The header photo, then a gallery photo, is gone when the payment comes back
            assertTrue(new File(i == 0 ? order.orderDataItem.headerPhotoUri : order.orderDataItem.galleryItem.groomPhotoUri).delete());
            // The payment is marked captured, so only the photo upload can fail.
            server.setCaptured("pay_" + i);
            activity.onPaymentSuccess("pay_" + i, null);
            waitForDialog("error occurred while placing your order");
            assertNothingSaved(activity);
            // Dismissing matters because dialogText ignores dialogs that are not showing;
            // otherwise the next pass could match this dialog.
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    @Test
    public void paymentErrorsShowErrors() {
        PaymentActivity activity = start(paidOrder());
        openCheckout(activity);
        // Code 0 gives the generic failure: progress is hidden and the screen stays open.
        activity.onPaymentError(0, "Payment cancelled", null);
        assertDialogSays("Payment failed. Website was not created.");
        assertEquals(View.GONE, activity.findViewById(R.id.progress_view).getVisibility());
        assertFalse(activity.isFinishing());

        // Code 6 gives the TLS message, and accepting it finishes the screen with RESULT_CANCELED.
        activity.onPaymentError(6, "TLS error", null);
        Dialog dialog = assertDialogSays("doesn't support the latest version of TLS");
        dialog.findViewById(R.id.button_accept).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNothingSaved(activity);
    }

    private OrderItem paidOrder() {
        OrderItem order = order(1, "Basic");
        // A nonzero price sends the click to Checkout instead of placing the order at once.
        order.orderPriceInPaisa = 4900;
        return order;
    }

    private OrderItem order(int plan, String planText) {
        OrderItem order = new OrderItem();
        order.plan = plan;
        order.planText = planText;
        order.orderPriceInPaisa = 0;
        order.orderDataItem.groomName = "Ravi Kumar";
        order.orderDataItem.brideName = "Asha Rao";
        // Every photo path points to a real file, since placing an order copies each one.
        order.orderDataItem.headerPhotoUri = photo("header.jpg");
        order.orderDataItem.galleryItem = new GalleryItem();
        order.orderDataItem.galleryItem.bridePhotoUri = photo("bride.jpg");
        order.orderDataItem.galleryItem.groomPhotoUri = photo("groom.jpg");
        order.orderDataItem.galleryItem.brideGroomPhotoUri = photo("couple.jpg");
        return order;
    }

    private static String photo(String name) {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The content is "photo " plus the file name, which assertUploaded compares against
            // the uploaded file's last path segment.
            out.write(("photo " + name).getBytes());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return file.getAbsolutePath();
    }

    private static PaymentActivity start(OrderItem order) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class);
        intent.putExtra("order", order);
        return Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
    }

    /** Clicks Pay; Razorpay's Checkout screen is started for its result. */
    private static Intent openCheckout(PaymentActivity activity) {
        activity.findViewById(R.id.place_order).performClick();
        // Idling lets the click's posted work start Checkout before the intent is read.
        ShadowLooper.idleMainLooper();
        Intent checkout = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.razorpay.CheckoutActivity", checkout.getComponent().getClassName());
        return checkout;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void seedUser(int plan, String planText) {
        UserDetailItem user = new UserDetailItem();
        user.emailAddress = "asha@example.com";
        user.userOrderItems = new ArrayList<>();
        UserOrderItem item = new UserOrderItem();
        item.orderId = "existing1";
        item.orderPlan = plan;
        item.orderPlanString = planText;
        user.userOrderItems.add(item);
        FirebaseDatabase.getInstance().getReference().child("app_data/users_v2/uid1").setValue(user);
    }

    /**
     * The one-element arrays carry the value out of the listener; a single-value read delivers
     * only when the looper is idled, and done stays false if it never arrives.
     */
    private static <T> T read(String path, final Class<T> type) {
        final Object[] result = new Object[1];
        final boolean[] done = new boolean[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // An absent path yields null, which assertNothingSaved relies on for orders_v2.
                result[0] = snapshot.getValue(type);
                done[0] = true;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        ShadowLooper.idleMainLooper();
        assertTrue(done[0]);
        return type.cast(result[0]);
    }

    private static void assertUploaded(String url, String path) throws Exception {
        android.net.Uri uri = android.net.Uri.parse(url);
        assertEquals("file", uri.getScheme());
        // The file must sit under firebase-storage at the expected path, and its bytes must be the
        // ones photo wrote.
        assertTrue(url, uri.getPath().endsWith("/firebase-storage/" + path));
        byte[] bytes = java.nio.file.Files.readAllBytes(new File(uri.getPath()).toPath());
        assertEquals("photo " + uri.getLastPathSegment(), new String(bytes));
    }

    private static OrderItem detailsOrder(PaymentActivity activity) {
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(InvitationDetailsActivity.class.getName(), details.getComponent().getClassName());
        // RESULT_OK must be set together with starting the details screen.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        OrderItem order = details.getParcelableExtra("order");
        assertNotNull(order.orderId);
        return order;
    }

    private static void assertNothingSaved(PaymentActivity activity) {
        assertNull(read("app_data/orders_v2", Object.class));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static void waitUntilFinishing(Activity activity) {
        // Polls for up to 20 s, idling the main looper and sleeping 20 ms per round.
        long end = System.currentTimeMillis() + 20000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            sleep();
        }
        assertTrue(activity.isFinishing());
    }

    private static void waitForDialog(String text) {
        long end = System.currentTimeMillis() + 20000;
        while (!dialogText().contains(text) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            sleep();
        }
        assertDialogSays(text);
    }

    private static Dialog assertDialogSays(String text) {
        ShadowLooper.idleMainLooper();
        // The failure message shows all the dialog's text.
        assertTrue(dialogText(), dialogText().contains(text));
        return ShadowDialog.getLatestDialog();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns "" when there is no dialog or it was dismissed, so stale dialogs never match.
        if (dialog == null || !dialog.isShowing()) return "";
        StringBuilder out = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Buttons are TextViews too, so their labels are included.
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException ignored) {
        }
    }
}
