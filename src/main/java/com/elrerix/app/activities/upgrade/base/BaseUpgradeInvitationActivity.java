/*
 * Runs a paid upgrade of an order. Subclasses fill in the order details and the amount. The
 * place-order button opens Razorpay Checkout. On a successful payment, a background task posts the
 * payment id and amount to a capture endpoint, and only if capture reports success does it write
 * the order into Firebase under its order id. The processing flag and the progress view together
 * decide whether the back button may leave. The abstract hooks run in this order:
 * populateOrderDetails on load, then onCheckoutStarted, onPaymentReceived, beforeOrderSave and
 * onUpgradeSucceeded.
 */
package com.elrerix.app.activities.upgrade.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.elrerix.app.R;
import com.elrerix.app.WeddieApplication;
import com.elrerix.app.activities.about.FeedbackActivity;
import com.elrerix.app.models.OrderItem;
import com.elrerix.app.models.sub_model.PaymentCaptureStatusItem;
import com.elrerix.app.models.sub_model.RazorpayCaptureItem;
import com.elrerix.app.widgets.LabelView;
import com.elrerix.app.widgets.TitleView;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import base.ActivityContext;
import dialogs.AlertDialogBuilder;
import utils.NetworkUtils;
import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import com.google.gson.Gson;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Implements the Checkout result callbacks itself, because checkout is opened with this activity
 * and results arrive in onPaymentSuccess or onPaymentError.
 */
public abstract class BaseUpgradeInvitationActivity extends ActivityContext implements PaymentResultListener {
    /**
     * Read from the "order" intent extra in onCreate and sent back in the result intent after a
     * saved upgrade; when it is null, populateOrderDetails is skipped.
     */
    protected OrderItem order;
    private CircularProgressBar progressView;
    protected LabelView upgradeDesc1;
    protected LabelView upgradeDesc2;
    protected LabelView upgradeType;
    protected LabelView upgradePrice;
    protected LabelView upgradeGst;
    protected LabelView upgradeDelivery;
    protected LabelView upgradeType2;
    protected LabelView upgradePrice2;
    protected LabelView upgradeGst2;
    protected TitleView finalPrice;
    protected Button placeOrderButton;
    /**
     * Set in onPaymentSuccess before the capture task starts, so the task can read it from its
     * worker thread.
     */
    protected String paymentId;
    /**
     * Not assigned in this class; subclasses set it before the button is pressed. It is sent as
     * String.valueOf(amount) to both Checkout and the capture API, so 49900f becomes "49900.0".
     */
    protected float amount;

    /**
     * True from the button press until a payment error, a checkout setup failure, or the end or
     * cancellation of the capture task; while true, back only shows a message.
     */
    private boolean processing = false;

    protected abstract void onPaymentReceived(String paymentId);
    protected abstract void onCheckoutStarted();
    protected abstract void onUpgradeSucceeded();
    protected abstract void populateOrderDetails();

    /**
     * Runs on the capture task's worker thread just before order is written, so whatever it
     * changes on order is what gets saved.
     */
    protected abstract void beforeOrderSave();

    /**
     * Called from onStart, so the click listener is set again each time the activity becomes
     * visible; setOnClickListener replaces the earlier one.
     */
    @Override
    public void initListeners() {
        super.initListeners();

        // Place Order
        findViewById(R.id.place_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops before any state changes, so an offline press leaves processing false and
                // the progress view hidden.
                if (!NetworkUtils.isConnected()) {
                    AlertDialogBuilder.showError(getActivityContext(), "You are not connected to the internet. ");
                    return;
                }

                // The signed-in user supplies the phone number for prefill and the uid for the
                // payment notes; without one, no checkout opens.
                FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                if (firebaseUser == null) {
                    WeddieApplication.logException(new IllegalStateException("Un-authenticated user placing an order"));
                    dialog = AlertDialogBuilder.showError(getActivityContext(), "An error occurred while authenticating. Restart app and try again!");
                    return;
                }

                // Set before Checkout opens, so back is blocked for as long as the payment UI and
                // the later capture run.
                processing = true;

                progressView.setVisibility(View.VISIBLE);

                onCheckoutStarted();

                /**
                 * Instantiate Checkout
                 */
                Checkout checkout = new Checkout();

                /**
                 * Reference to current activity
                 */
                final Activity activity = BaseUpgradeInvitationActivity.this;

                /**
                 * Pass your payment options to the Razorpay Checkout as a JSONObject
                 */
                try {
                    JSONObject options = new JSONObject();

                    options.put("name", "Vowly - Smart Invitations");
                    options.put("description", "Wedding Invitation Website");
                    options.put("currency", "INR");
                    options.put("amount", String.valueOf(amount));

                    JSONObject preFill = new JSONObject();
                    preFill.put("contact", firebaseUser.getPhoneNumber());
                    options.put("prefill", preFill);

                    JSONObject themes = new JSONObject();
                    themes.put("color","#7a63cf");
                    options.put("theme", themes);

                    JSONObject notes = new JSONObject();
                    // Notes attach the app version, order id, user id and selected upgrade label
                    // to the payment record.
                    notes.put("Source", "Wedding Android App | " + order.appVersionCode);
                    notes.put("Order ID", order.orderId);
                    notes.put("User ID", order.userId);
                    notes.put("Upgrade", upgradeType.getText().toString());
                    notes.put("Details", "https://www.admin-portal.example/admin/tools?user=" + firebaseUser.getUid());
                    options.put("notes", notes);

                    checkout.setImage(R.mipmap.ic_launcher);
                    checkout.setFullScreenDisable(true);

                    // The outcome is delivered asynchronously to onPaymentSuccess or
                    // onPaymentError, not returned here.
                    checkout.open(activity, options);
                } catch (Exception e) {
                    // Any failure while building options or opening checkout resets the flag and
                    // progress view, so the user can press again.
                    processing = false;
                    progressView.setVisibility(View.GONE);
                    Toast.makeText(getActivityContext(), "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT)
                            .show();

                    WeddieApplication.logException(e);
                }
            }
        });

    }

    /**
     * Leaves with RESULT_CANCELED only when nothing is processing and the progress view is hidden;
     * in any other state the press is ignored.
     */
    @Override
    public void onBackPressed() {
        if (processing) {
            showMessage("Processing. Please wait!");
        } else {
            if (progressView.getVisibility() != View.VISIBLE) {
                setResult(RESULT_CANCELED);
                super.onBackPressed();
            }
        }
    }


    /**
     * Calls initActivity instead of super.onCreate, hence the lint suppression. The layout is set
     * before initViews, and order is read before loadData, which depends on it.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initActivity(savedInstanceState, this);
        setContentView(R.layout.layout_upgrade_invitation);

        setupToolbar(R.id.app_toolbar, -1, true);

        // Retrieve order from the intent
        order = getIntent().getParcelableExtra("order");

        /**
         * Load Checkout resources in the background
         */
        Checkout.preload(getApplicationContext());

        initViews();
        loadData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_contact_us, menu);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Opens the feedback screen for the contact item and still lets the superclass handle the
     * item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_contact) {
            Intent intent = new Intent(this, FeedbackActivity.class);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Error code 6 gets a dialog whose action finishes with RESULT_CANCELED; any other code shows
     * the reason text. Both paths reset processing and the progress view. Code 0 is shown but not
     * logged as an exception. Failures inside this handler are only printed.
     */
    @Override
    public void onPaymentError(int i, String s) {
        try {
            // 6: device doesn't support the required TLS version
            if (i == 6) {
                AlertDialogBuilder.showErrorWithAction(BaseUpgradeInvitationActivity.this, "An error occurred during payment. Your device doesn't support the latest version of TLS Security. Vowly will not work in your device. Kindly create website from our website.", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                });
            } else {
                AlertDialogBuilder.showError(getActivityContext(), "Payment failed. \n\nReason: " + s + ". \n\nIf money is deducted from your account, it will be credited back within 2-3 working days automatically. ");
            }

            processing = false;


            progressView.setVisibility(View.GONE);

            if (i != 0)
                WeddieApplication.logException(new RuntimeException("Payment Failed. Error : " + s));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves processing true, because the capture task that follows still owns the flow. If
     * storing the id, the hook or starting the task throws, state is reset and the error is
     * logged.
     */
    @Override
    public void onPaymentSuccess(String s) {
        try {
            this.paymentId = s;

            onPaymentReceived(s);

            CaptureUpgradeTask captureTask = new CaptureUpgradeTask();
            captureTask.execute();
        } catch (Exception e) {
            processing = false;

            progressView.setVisibility(View.GONE);
            WeddieApplication.logException(e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        initListeners();
    }

    /**
     * Result codes: 20 means capture was not confirmed and nothing was saved, 1 means the order
     * was saved, and 0 means capture succeeded but the save failed. onPreExecute runs on the main
     * thread first and creates databaseRef before doInBackground uses it.
     */
    @SuppressLint("StaticFieldLeak")
    class CaptureUpgradeTask extends AsyncTask<Void, Void, Integer> {
        Snackbar snackbar;
        private DatabaseReference databaseRef;

        @Override
        protected Integer doInBackground(Void... params) {
            // Call Capture API to complete payment
            RazorpayCaptureItem item = new RazorpayCaptureItem();
            item.paymentId = paymentId;
            item.paymentAmount = String.valueOf(amount);

            String jsonString = new Gson().toJson(item, RazorpayCaptureItem.class);

            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(mediaType, jsonString);

            boolean captureStatus = false;


            try {
                // Request object used send data to server and fetch response
                Request httpRequest = new Request.Builder()
                        .url(System.getProperty("payment.server", "https://payments.example") + "/api/payment/capture")
                        .post(body)
                        .build();

                // Make a call to servers to fetch response
                OkHttpClient httpClient = new OkHttpClient();
                Response httpResponse = httpClient.newCall(httpRequest).execute();

                int code = httpResponse.code();
                // Only a 200 response can set captureStatus, taken from paymentStatus. A 400 only
                // logs paymentError. Other codes, an empty body or any exception leave it false.
                if (code == 200 && httpResponse.body() != null) {
                    String responseString = httpResponse.body().string();
                    Log.e("Response", responseString);

                    PaymentCaptureStatusItem captureItem = new Gson().fromJson(responseString, PaymentCaptureStatusItem.class);
                    captureStatus = captureItem.paymentStatus;
                } else if (code == 400 && httpResponse.body() != null) {
                    String responseString = httpResponse.body().string();

                    PaymentCaptureStatusItem captureItem = new Gson().fromJson(responseString, PaymentCaptureStatusItem.class);

                    Log.e("Payment Error", captureItem.paymentError);
                }
                httpResponse.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Without a confirmed capture, the order is not written.
            if (!captureStatus) {
                return 20;
            }

            // Triggers onProgressUpdate on the main thread to show the waiting snackbar while the
            // save runs.
            publishProgress();

            try {

                beforeOrderSave();

                Map<String, Object> updateRecords = new HashMap<>();

                // Writes the whole order at "/app_data/orders_v2/<orderId>" in one multi-path
                // update. Tasks.await blocks this worker until Firebase finishes or throws into
                // the catch below.
                updateRecords.put("/app_data/orders_v2/" + order.orderId, order);

                Tasks.await(databaseRef.updateChildren(updateRecords));

                return 1;
            } catch (Exception e) {
                // Logs the event and the user id, order id and plan to Crashlytics before
                // recording the exception, so a paid but unsaved order can be traced.
                WeddieApplication.logEvent( "Upgrade Failed", "Order", e.getMessage());


                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

                if (user != null)
                    FirebaseCrashlytics.getInstance().log("User ID: " + FirebaseAuth.getInstance().getCurrentUser().getUid());

                FirebaseCrashlytics.getInstance().log("Order ID: " + order.orderId);

                FirebaseCrashlytics.getInstance().log("Order Plan: " + order.planText);

                WeddieApplication.logException(e);


                return 0;
            }

        }

        /**
         * Resets the flag, progress view and button, and dismisses the snackbar before branching.
         * The check for 20 must come first, because 20 is also greater than 0 and would otherwise
         * finish the activity with RESULT_OK.
         */
        @Override
        protected void onPostExecute(final Integer result) {
            super.onPostExecute(result);

            processing = false;

            progressView.setVisibility(View.GONE);

            placeOrderButton.setEnabled(true);

            try {
                if (snackbar != null && snackbar.isShown()) {
                    snackbar.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (result.equals(20)) {
                WeddieApplication.logEvent("Capture Failed", "Order", order.orderId + "(" + order.planText + ")");

                AlertDialogBuilder.showError(getActivityContext(), "An error occurred while capturing your payment. Your website upgrade has been cancelled and payment will be refunded to your account within 1 week.");
            } else if (result > 0) {
                onUpgradeSucceeded();

                final Intent data = new Intent();
                data.putExtra("order", order);

                setResult(RESULT_OK, data);

                finish();
            } else if (result == 0) {
                AlertDialogBuilder.showError(getActivityContext(), "An error occurred while placing your order. If you are charged, contact us for canceling your order.");
            }
        }

        /**
         * LENGTH_INDEFINITE keeps the snackbar up until onPostExecute dismisses it.
         */
        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);

            final String messageToShow = "Payment is successful. " + "Upgrading invitation. Do not close this window. ";

            snackbar = showSnackbar(messageToShow, Snackbar.LENGTH_INDEFINITE);
        }

        /**
         * Restores the same UI state as onPostExecute but shows no dialog.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();

            processing = false;

            progressView.setVisibility(View.GONE);

            placeOrderButton.setEnabled(true);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The button stays disabled until the task ends or is cancelled, so a second capture
            // cannot start from it.
            placeOrderButton.setEnabled(false);
            progressView.setVisibility(View.VISIBLE);

            // Initialize Firebase database reference
            databaseRef =
                    FirebaseDatabase.getInstance().getReference();

            // Replaces the process-wide default CookieHandler with one that accepts all cookies
            // before the request runs.
            CookieHandler
                    .setDefault(new CookieManager(null,
                            CookiePolicy.ACCEPT_ALL));
        }
    }

    /**
     * Runs from onCreate before loadData, so the label fields are bound by the time subclasses
     * fill them in populateOrderDetails.
     */
    @Override
    public void initViews() {
        super.initViews();

        progressView = findViewById(R.id.progress_view);

        upgradeDesc1 = findViewById(R.id.upgrade_desc_1);
        upgradeDesc2 = findViewById(R.id.upgrade_desc_2);

        upgradeType = findViewById(R.id.upgrade_type);
        upgradePrice = findViewById(R.id.upgrade_price);
        upgradeGst = findViewById(R.id.upgrade_gst);


        upgradeType2 = findViewById(R.id.upgrade_type_2);
        upgradePrice2 = findViewById(R.id.upgrade_price_2);
        upgradeGst2 = findViewById(R.id.upgrade_gst_2);
        finalPrice = findViewById(R.id.final_price);

        upgradeDelivery = findViewById(R.id.upgrade_delivery);

        placeOrderButton = findViewById(R.id.place_order);

        // Hidden at start, so back works until a payment begins.
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void loadData() {
        super.loadData();

        // Skips populateOrderDetails when no order arrived in the intent.
        if (order != null) {
            populateOrderDetails();
        }
    }
}
