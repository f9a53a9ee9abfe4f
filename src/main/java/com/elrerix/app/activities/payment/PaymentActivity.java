/*
 * Shows the price breakdown for an order passed in the intent and turns a tap on the place-order
 * button into a stored order. onCreate reads the order, binds the views and computes totals that
 * later steps reuse, and onStart attaches the button handler. Free orders go straight to
 * PlaceOrderTask, while paid orders open Razorpay Checkout, whose success callback fills in payer
 * details and starts the same task. The task captures paid payments on a server, uploads photos to
 * Firebase Storage and writes the order and the user's order list to the Realtime Database,
 * returning a code that onPostExecute turns into a screen. The order object and the isProcessing
 * flag are shared state that these steps read and change.
 */
package com.elrerix.app.activities.payment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.elrerix.app.R;
import com.elrerix.app.WeddieApplication;
import com.elrerix.app.activities.about.FeedbackActivity;
import com.elrerix.app.activities.invitation.InvitationDetailsActivity;
import com.elrerix.app.fragments.OrdersFragment.DatabaseQuery;
import com.elrerix.app.models.OrderItem;
import com.elrerix.app.models.UserDetailItem;
import com.elrerix.app.models.sub_model.PaymentCaptureStatusItem;
import com.elrerix.app.models.sub_model.RazorpayCaptureItem;
import com.elrerix.app.models.sub_model.UserOrderItem;
import com.elrerix.app.widgets.LabelView;
import com.elrerix.app.widgets.RaisedButton;
import com.elrerix.app.widgets.TitleView;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;

import base.ActivityContext;

import constants.PlanConstants;

import dialogs.AlertDialogBuilder;

import utils.DateFormats;
import utils.NetworkUtils;
import utils.PriceFormatter;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Implements the Razorpay result listener itself, so after checkout.open is called with this
 * activity, Checkout reports back through onPaymentSuccess or onPaymentError on this instance.
 */
public class PaymentActivity extends ActivityContext implements PaymentResultWithDataListener {

    /**
     * Filled from the intent in onCreate. updatePrices writes its totals, the button handler and
     * payment callbacks fill contact and status fields, and PlaceOrderTask swaps local photo paths
     * for download URLs before the order is passed on to InvitationDetailsActivity.
     */
    private OrderItem order;

    /**
     * Visible while checkout or the task is running; onBackPressed ignores the back press while it
     * shows.
     */
    private CircularProgressBar progressBar;

    /**
     * Price and GST labels, one pair per breakdown line plus the totals, bound in bindViews and
     * filled by updatePrices.
     */
    LabelView websitePriceLabel;
    LabelView websiteGstLabel;
    LabelView videoPriceLabel;
    LabelView videoGstLabel;
    LabelView deliveryPriceLabel;
    LabelView deliveryGstLabel;
    LabelView totalPriceLabel;
    LabelView totalGstLabel;
    /**
     * Shows the final amount including GST, or FREE when that amount is not positive.
     */
    TitleView finalPriceTitle;

    /**
     * Disabled for the whole of PlaceOrderTask so a second tap can't start a parallel order.
     */
    private RaisedButton placeOrderButton;
    /**
     * True from opening checkout until a payment callback fails or the task finishes. Only the
     * paid path sets it, so a free order relies on the visible progress bar to block back
     * navigation.
     */
    private boolean isProcessing = false;

    /**
     * Checks that each non-empty local photo path (header and the three gallery slots) still
     * points to an existing file, since PlaceOrderTask uploads from these paths. Null or empty
     * paths and a null galleryItem are skipped. Any exception here, such as from a null
     * orderDataItem, is logged with the user ID and counted as valid, so the order goes ahead.
     */
    private boolean hasValidPhotos() {
        try {
            if (!TextUtils.isEmpty(order.orderDataItem.headerPhotoUri)) {
                File photo = new File(order.orderDataItem.headerPhotoUri);
                if (!photo.exists()) {
                    return false;
                }
            }

            if (order.orderDataItem.galleryItem != null) {
                if (!TextUtils.isEmpty(order.orderDataItem.galleryItem.groomPhotoUri)) {
                    File photo = new File(order.orderDataItem.galleryItem.groomPhotoUri);
                    if (!photo.exists()) {
                        return false;
                    }
                }
                if (!TextUtils.isEmpty(order.orderDataItem.galleryItem.bridePhotoUri)) {
                    File photo = new File(order.orderDataItem.galleryItem.bridePhotoUri);
                    if (!photo.exists()) {
                        return false;
                    }
                }
                if (!TextUtils.isEmpty(order.orderDataItem.galleryItem.brideGroomPhotoUri)) {
                    File photo = new File(order.orderDataItem.galleryItem.brideGroomPhotoUri);
                    if (!photo.exists()) {
                        return false;
                    }
                }

            }
            return true;
        } catch (Exception e) {
            if (FirebaseAuth.getInstance().getCurrentUser() != null)
                FirebaseCrashlytics.getInstance().log("User ID: " + FirebaseAuth.getInstance().getCurrentUser().getUid());
            WeddieApplication.logException(e);
            return true;
        }
    }

    @Override
    public void setupPlaceOrderButton() {
        super.setupPlaceOrderButton();
        placeOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isConnected()) {
                    AlertDialogBuilder.showError(getActivityContext(), "You are not connected to the internet. ");
                    return;
                }
                FirebaseAuth mAuth = FirebaseAuth.getInstance();
                final FirebaseUser user = mAuth.getCurrentUser();
                if (user == null) {
                    WeddieApplication.logException(new IllegalStateException("Un-authenticated user placing an order"));
                    errorDialog = AlertDialogBuilder.showError(getActivityContext(), "An error occurred while authenticating. Restart app and try again!");
                    return;
                }

                // On a missing photo the dialog's action finishes the activity, since the message
                // asks the user to upload the photos again.
                if (!hasValidPhotos()) {
                    WeddieApplication.logException(new IllegalStateException("Invalid photos. Unable to upload."));
                    AlertDialogBuilder.showErrorWithAction(getActivityContext(), "An error occurred while processing photos. Kindly upload your photos again to process the order.", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    return;
                }
                WeddieApplication.logEvent("Create Website", "Order", order.planText);
                // Plan 0 is the free path: contact fields come from the Firebase user and the task
                // runs at once with no payment step.
                if (order.plan == 0) {
                    //If order is Free
                    order.emailAddress = user.getEmail();
                    order.phoneNumber = user.getPhoneNumber();
                    order.userId = user.getUid();
                    order.reasonForRejection = "None";
                    order.orderStatus = PlanConstants.OrderStatus.CREATED.getValue();
                    order.orderDate = System.currentTimeMillis();
                    order.orderDateText = DateFormats.format(order.orderDate);
                    new PlaceOrderTask().execute();
                } else {
                    //If order is Paid
                    isProcessing = true;
                    // Paid path: the progress bar and isProcessing stay set until Checkout calls
                    // back. They are reset here only if building the options or opening checkout
                    // throws.
                    progressBar.setVisibility(View.VISIBLE);
                    Checkout checkout = new Checkout();
                    try {

                        JSONObject options = new JSONObject();
                        options.put("name", "Invitely - Smart Invitations");
                        options.put("description", "Wedding Invitation Website");
                        options.put("currency", "INR");
                        // The amount is the paisa total that updatePrices stored on the order, so
                        // updatePrices must run before the button is tapped, which onCreate
                        // ensures.
                        options.put("amount", String.valueOf(order.totalPriceWithGSTInPaisa));

                        JSONObject prefill = new JSONObject();
                        prefill.put("email", user.getEmail());
                        prefill.put("contact", user.getPhoneNumber());

                        options.put("prefill", prefill);

                        JSONObject theme = new JSONObject();
                        theme.put("color", "#7a63cf");
                        options.put("theme", theme);

                        // The notes carry the user ID and the app version with the payment, so a
                        // payment can be matched to its account.
                        JSONObject notes = new JSONObject();
                        notes.put("User ID", user.getUid());
                        notes.put("Source", "Wedding Android App | " + order.appVersionCode);
                        notes.put("Details", "https://www.invitely.example/admin/tools?user=" + user.getUid());
                        options.put("notes", notes);

                        checkout.setImage(R.mipmap.ic_launcher);
                        checkout.setFullScreenDisable(true);

                        checkout.open(PaymentActivity.this, options);

                    } catch (Exception e) {
                        isProcessing = false;
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getActivityContext(), "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        WeddieApplication.logException(e);
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Three cases: while a payment is in flight a message is shown; while only the progress
        // bar is up, as during a free order's task, the press is ignored; otherwise the activity
        // closes with RESULT_CANCELED.
        if (isProcessing) {
            showMessage("Processing. Please wait!");
        } else if (!(progressBar.getVisibility() == View.VISIBLE)) {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // initActivity from the base class is called instead of super.onCreate, hence the lint
        // suppression. The order must be read before bindViews and updatePrices, since
        // updatePrices dereferences it and writes into the bound labels; an intent without an
        // "order" extra leaves it null and fails there.
        super.initActivity(savedInstanceState, this);
        setContentView(R.layout.layout_payment);
        setupToolbar(R.id.app_toolbar, -1, true);
        setToolbarTitle("Pay & Create Invitation");
        WeddieApplication.logScreen("Payment Page");

        Intent intent = getIntent();
        order = intent.getParcelableExtra("order");

        bindViews();
        updatePrices();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the contact action that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.menu_contact_us, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // After starting FeedbackActivity the call still falls through to the base handler, so
        // items not handled here reach it too.
        if (id == R.id.action_contact) {
            Intent intent = new Intent(this, FeedbackActivity.class);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {
        try {
            if (i == 6) {
                AlertDialogBuilder.showErrorWithAction(this, "An error occurred during payment. Your device doesn't support the latest version of TLS Security. Invitely will not work in your device. Kindly create your invitation using our website (www.invitely.example/create).", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                });
            } else {
                AlertDialogBuilder.showError(getActivityContext(), "Payment failed. Website was not created. \n\nIf money is deducted from your account, it will be credited back within 2-3 working days automatically. \n\nIf the issue persists, please try with a different payment method.");
            }
            isProcessing = false;
            progressBar.setVisibility(View.GONE);
            WeddieApplication.logException(new RuntimeException("Payment Failed. Error : " + s));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPaymentSuccess(String s, PaymentData paymentData) {
        try {
            FirebaseAuth mAuth = FirebaseAuth.getInstance();
            FirebaseUser user = mAuth.getCurrentUser();
            order.userId = user.getUid();
            order.emailAddress = user.getEmail();
            order.phoneNumber = user.getPhoneNumber();

            // paymentData may be null. The fallback to what the payer typed into checkout is then
            // skipped, and the Firebase values stand even if they are empty.
            if (paymentData != null) {
                try {
                    if (TextUtils.isEmpty(order.emailAddress) || order.emailAddress.length() == 0)
                        order.emailAddress = paymentData.getUserEmail();
                    if (TextUtils.isEmpty(order.phoneNumber) || order.phoneNumber.length() == 0)
                        order.phoneNumber = paymentData.getUserContact();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            order.paymentStatus = "Paid";
            order.reasonForRejection = "None";
            // CREATED is only an interim status; the task switches it to FULFILLED just before the
            // database write.
            order.orderStatus = PlanConstants.OrderStatus.CREATED.getValue();
            order.razorPayOrderId = s;
            order.orderDate = System.currentTimeMillis();
            order.orderDateText = DateFormats.format(order.orderDate);

            // isProcessing stays true while the task runs, so back stays blocked until
            // onPostExecute clears it.
            new PlaceOrderTask().execute();

        } catch (Exception e) {
            isProcessing = false;
            progressBar.setVisibility(View.GONE);
            WeddieApplication.logException(e);
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Done here rather than in onCreate so it follows bindViews, which finds placeOrderButton.
        setupPlaceOrderButton();
    }

    @Override
    public void bindViews() {
        super.bindViews();

        progressBar = findViewById(R.id.progress_view);
        // Starts hidden so onBackPressed lets the user leave until some work starts.
        progressBar.setVisibility(View.GONE);
        websitePriceLabel = findViewById(R.id.website_price);
        websiteGstLabel = findViewById(R.id.website_gst);
        videoPriceLabel = findViewById(R.id.video_price);
        videoGstLabel = findViewById(R.id.video_gst);
        deliveryPriceLabel = findViewById(R.id.delivery_price);
        deliveryGstLabel = findViewById(R.id.delivery_gst);
        totalPriceLabel = findViewById(R.id.total_price);
        totalGstLabel = findViewById(R.id.total_gst);
        finalPriceTitle = findViewById(R.id.final_price);

        placeOrderButton = findViewById(R.id.place_order);
    }

    @Override
    public void updatePrices() {
        super.updatePrices();

        websitePriceLabel.setText(PriceFormatter.formatOrDefault(order.orderPriceInPaisa, "FREE"));
        websiteGstLabel.setText(PriceFormatter.formatOrDefault(order.orderGSTInPaisa, "N/A"));

        // Without the video add-on the video row still shows "Not Opted", and the delivery row is
        // hidden.
        if (order.createVideo) {
            findViewById(R.id.video_addon).setVisibility(View.VISIBLE);
            findViewById(R.id.delivery).setVisibility(View.VISIBLE);

            videoPriceLabel.setText(PriceFormatter.formatOrDefault(order.videoPriceInPaisa, "N/A"));
            videoGstLabel.setText(PriceFormatter.formatOrDefault(order.videoGSTInPaisa, "N/A"));

            deliveryPriceLabel.setText(PriceFormatter.formatOrDefault(order.deliveryPriceInPaisa, "Standard"));
            deliveryGstLabel.setText(PriceFormatter.formatOrDefault(order.deliveryGSTInPaisa, "N/A"));
        } else {
            findViewById(R.id.video_addon).setVisibility(View.VISIBLE);
            findViewById(R.id.delivery).setVisibility(View.GONE);

            videoPriceLabel.setText("Not Opted");
            videoGstLabel.setText("N/A");
        }

        // Example: website 49900 with GST 8982, and video and delivery 0, gives 49900 and 8982 as
        // the totals and 58882 paisa as the final amount.
        float totalPriceInPaisa = this.order.orderPriceInPaisa + this.order.videoPriceInPaisa + this.order.deliveryPriceInPaisa;
        float totalGSTInPaisa = this.order.orderGSTInPaisa + this.order.videoGSTInPaisa + this.order.deliveryGSTInPaisa;
        float totalPriceWithGSTInPaisa = totalPriceInPaisa + totalGSTInPaisa;
        totalPriceLabel.setText(PriceFormatter.formatOrDefault(totalPriceInPaisa, "FREE"));
        totalGstLabel.setText(PriceFormatter.formatOrDefault(totalGSTInPaisa, "NA"));

        order.totalPriceInPaisa = totalPriceInPaisa;
        order.totalGSTInPaisa = totalGSTInPaisa;
        order.totalPriceWithGSTInPaisa = totalPriceWithGSTInPaisa;

        // A positive final total makes the button read Pay with the amount; zero labels it Create
        // Invitation and stores "Free" as the text total.
        if (totalPriceWithGSTInPaisa > 0) {
            finalPriceTitle.setText(PriceFormatter.format(totalPriceWithGSTInPaisa));
            placeOrderButton.setText("Pay " + PriceFormatter.format(totalPriceWithGSTInPaisa));
            order.totalPriceWithGST = PriceFormatter.format(totalPriceWithGSTInPaisa);
        } else {
            finalPriceTitle.setText("FREE");
            placeOrderButton.setText("Create Invitation");
            order.totalPriceWithGST = "Free";
        }
    }

    @SuppressLint("StaticFieldLeak")
    class PlaceOrderTask extends AsyncTask<Void, Void, Integer> {

        //0 - error
        //> 0 - success
        //-1 - already created
        //20 - capture failed

        private DatabaseReference databaseRef;
        /**
         * User record read from app_data/users_v2. The new order is appended to its order list,
         * and it is written back together with the order.
         */
        private UserDetailItem userDetail;

        /**
         * Indefinite snackbar shown from onProgressUpdate, kept so onPostExecute can dismiss it.
         */
        Snackbar progressSnackbar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            placeOrderButton.setEnabled(false);

            progressBar.setVisibility(View.VISIBLE);

            databaseRef = FirebaseDatabase.getInstance().getReference();

            WeddieApplication.logEvent("Uploading Photos", "Order", "");

            CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            //Do Capture
            if (order.plan > 0) {
                // isCaptured becomes true only from a 200 response whose body reports
                // paymentStatus true. A 400 response logs the server's paymentError, and any other
                // code or exception leaves it false, so the task returns 20 before anything is
                // uploaded or written.
                boolean isCaptured = false;
                RazorpayCaptureItem item = new RazorpayCaptureItem();
                item.paymentId = order.razorPayOrderId;
                item.paymentAmount = String.valueOf(order.totalPriceWithGSTInPaisa);

                String jsonString = new Gson().toJson(item, RazorpayCaptureItem.class);
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);

                try {
                    OkHttpClient client = new OkHttpClient();
                    // The base URL comes from the payment.server system property when it is set,
                    // and otherwise from the default host.
                    Request request = new Request.Builder()
                            .url(System.getProperty("payment.server", "https://payments.example") + "/api/payment/capture/v3")
                            .post(body)
                            .build();

                    Response response = client.newCall(request).execute();

                    if (response.code() == 200 && response.body() != null) {
                        String responseJson = response.body().string();
                        PaymentCaptureStatusItem statusItem = new Gson().fromJson(responseJson, PaymentCaptureStatusItem.class);
                        isCaptured = statusItem.paymentStatus;
                    } else if (response.code() == 400 && response.body() != null) {
                        String responseJson = response.body().string();
                        PaymentCaptureStatusItem statusItem = new Gson().fromJson(responseJson, PaymentCaptureStatusItem.class);
                        Log.e("Payment Error", statusItem.paymentError);
                        FirebaseCrashlytics.getInstance().recordException(new Exception(statusItem.paymentError));
                    }
                    response.close();
                } catch (Exception e) {
                    WeddieApplication.logException(e);
                }

                if (!isCaptured)
                    return 20;
            }

            // Triggers onProgressUpdate, which shows the upload snackbar. For paid orders this
            // happens only after a confirmed capture.
            publishProgress();

            FirebaseAuth mAuth = FirebaseAuth.getInstance();
            final FirebaseUser user = mAuth.getCurrentUser();


            // push().getKey() makes a unique key on the client without writing anything. It
            // becomes the order ID and the storage folder for the photos.
            String key = databaseRef.child("orders_v2").push().getKey();

            try {
                if (key != null) {
                    // Dashes and underscores are removed; for example, a key "-Nx_a1" becomes
                    // "Nxa1".
                    key = key.replaceAll("-", "");
                    key = key.replaceAll("_", "");

                    order.orderId = key;

                    try {
                        DatabaseQuery userDetailQuery = new DatabaseQuery(databaseRef
                                .child("app_data")
                                .child("users_v2")
                                .child(user.getUid())
                                .getRef()
                        );

                        // Blocks this worker thread until the read finishes. Tasks.await may not
                        // be called on the main thread, which is one reason this work runs in
                        // doInBackground.
                        userDetail = Tasks.await(userDetailQuery.getSnapshotTask()).getValue(UserDetailItem.class);
                    } catch (Exception e) {
                        // A record that can't be read must not be replaced by a fresh one
                        e.printStackTrace();
                        throw e;
                    }

                    // With no stored record yet, a new one is started from the order's contact
                    // details.
                    if (userDetail == null) {
                        userDetail = new UserDetailItem();
                        userDetail.mobileNumber = order.phoneNumber;
                        userDetail.emailAddress = order.emailAddress;
                    }

                    if (userDetail.userOrderItems == null)
                        userDetail.userOrderItems = new ArrayList<UserOrderItem>();

                    try {
                        // A free order is refused with -1 when any earlier order in the record is
                        // on the free plan, before any upload or write. Errors in this check are
                        // only printed, and the order continues.
                        if (order.plan == PlanConstants.PlanType.FREE.getValue()) {
                            if (userDetail.userOrderItems.size() > 0) {
                                for (UserOrderItem item : userDetail.userOrderItems) {
                                    if (item.orderPlan == PlanConstants.PlanType.FREE.getValue()) {
                                        return -1;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    try {
                        // Each upload calls putFile first and, if that throws, sends the same file
                        // again as a stream. The download URL then replaces the local path, so the
                        // saved order points at storage rather than the device.
                        if (order.orderDataItem.headerPhotoUri != null) {
                            File photo = new File(order.orderDataItem.headerPhotoUri);
                            StorageReference headerRef = FirebaseStorage.getInstance().getReference()
                                    .child("orders_v2")
                                    .child(key)
                                    .child("header")
                                    .child(photo.getName());

                            Uri headerPhotoUri = null;
                            try {
                                Tasks.await(headerRef.putFile(Uri.fromFile(photo)));
                                headerPhotoUri = Tasks.await(headerRef.getDownloadUrl());
                            } catch (Exception e) {
                                // Retry the upload from a stream
                                try (FileInputStream fileInputStream = new FileInputStream(photo)) {
                                    Tasks.await(headerRef.putStream(fileInputStream));
                                }
                                headerPhotoUri = Tasks.await(headerRef.getDownloadUrl());
                            }


                            if (headerPhotoUri != null) {
                                order.orderDataItem.headerPhotoUri = headerPhotoUri.toString();
                            }
                        }
                    } catch (Exception e) {
                        if (FirebaseAuth.getInstance().getCurrentUser() != null)
                            FirebaseCrashlytics.getInstance().log("User ID: " + FirebaseAuth.getInstance().getCurrentUser().getUid());
                        WeddieApplication.logException(e);
                        // The order is not saved with a photo that never reached storage
                        throw e;
                    }

                    try {
                        // Gallery photos go to gallery/bride, gallery/groom and
                        // gallery/bride-groom under the order key, each with the same fallback as
                        // the header. Any failure is logged with the user ID and rethrown, so the
                        // order is not saved.
                        if (order.orderDataItem.galleryItem != null) {
                            if (order.orderDataItem.galleryItem.bridePhotoUri != null) {
                                File bridePhoto = new File(order.orderDataItem.galleryItem.bridePhotoUri);
                                StorageReference bridePhotoRef = FirebaseStorage.getInstance().getReference()
                                        .child("orders_v2")
                                        .child(key)
                                        .child("gallery")
                                        .child("bride")
                                        .child(bridePhoto.getName());

                                Uri brideUri = null;
                                try {
                                    Tasks.await(bridePhotoRef.putFile(Uri.fromFile(bridePhoto)));
                                    brideUri = Tasks.await(bridePhotoRef.getDownloadUrl());
                                } catch (Exception e) {
                                    try (FileInputStream fileInputStream = new FileInputStream(bridePhoto)) {
                                        Tasks.await(bridePhotoRef.putStream(fileInputStream));
                                    }
                                    brideUri = Tasks.await(bridePhotoRef.getDownloadUrl());
                                }

                                if (brideUri != null) {
                                    order.orderDataItem.galleryItem.bridePhotoUri = brideUri.toString();
                                }
                            }

                            if (order.orderDataItem.galleryItem.groomPhotoUri != null) {
                                File groomPhoto = new File(order.orderDataItem.galleryItem.groomPhotoUri);
                                StorageReference groomPhotoRef = FirebaseStorage.getInstance().getReference()
                                        .child("orders_v2")
                                        .child(key)
                                        .child("gallery")
                                        .child("groom")
                                        .child(groomPhoto.getName());

                                Uri groomUri = null;

                                try {
                                    Tasks.await(groomPhotoRef.putFile(Uri.fromFile(groomPhoto)));
                                    groomUri = Tasks.await(groomPhotoRef.getDownloadUrl());
                                } catch (Exception e) {
                                    try (FileInputStream fileInputStream = new FileInputStream(groomPhoto)) {
                                        Tasks.await(groomPhotoRef.putStream(fileInputStream));
                                    }
                                    groomUri = Tasks.await(groomPhotoRef.getDownloadUrl());
                                }

                                if (groomUri != null) {
                                    order.orderDataItem.galleryItem.groomPhotoUri = groomUri.toString();
                                }
                            }

                            if (order.orderDataItem.galleryItem.brideGroomPhotoUri != null) {
                                File brideGroomPhoto = new File(order.orderDataItem.galleryItem.brideGroomPhotoUri);
                                StorageReference brideGroomPhotoRef = FirebaseStorage.getInstance().getReference()
                                        .child("orders_v2")
                                        .child(key)
                                        .child("gallery")
                                        .child("bride-groom")
                                        .child(brideGroomPhoto.getName());

                                Uri brideGroomUri = null;
                                try {
                                    Tasks.await(brideGroomPhotoRef.putFile(Uri.fromFile(brideGroomPhoto)));
                                    brideGroomUri = Tasks.await(brideGroomPhotoRef.getDownloadUrl());
                                } catch (Exception e) {
                                    try (FileInputStream fileInputStream = new FileInputStream(brideGroomPhoto)) {
                                        Tasks.await(brideGroomPhotoRef.putStream(fileInputStream));
                                    }
                                    brideGroomUri = Tasks.await(brideGroomPhotoRef.getDownloadUrl());
                                }

                                if (brideGroomUri != null) {
                                    order.orderDataItem.galleryItem.brideGroomPhotoUri = brideGroomUri.toString();
                                }
                            }
                        }
                    } catch (Exception e) {
                        if (FirebaseAuth.getInstance().getCurrentUser() != null)
                            FirebaseCrashlytics.getInstance().log("User ID: " + FirebaseAuth.getInstance().getCurrentUser().getUid());
                        WeddieApplication.logException(e);
                        throw e;
                    }

                    // The user record gets a short entry with the order ID and plan, which the
                    // free-limit check reads on later orders.
                    UserOrderItem orderItem = new UserOrderItem();
                    orderItem.orderId = order.orderId;
                    orderItem.orderPlan = order.plan;
                    orderItem.orderPlanString = order.planText;

                    userDetail.userOrderItems.add(orderItem);

                    // Orders are stored as FULFILLED. Video orders on the PREMIUM or BASIC plans
                    // are marked PROCESSING with a start time, and all others are marked CREATED.
                    order.orderStatus = PlanConstants.OrderStatus.FULFILLED.getValue();
                    if (order.createVideo && (order.plan == PlanConstants.PlanType.PREMIUM.getValue() || order.plan == PlanConstants.PlanType.BASIC.getValue())) {
                        order.videoCreationStatus = PlanConstants.VideoCreationStatus.PROCESSING.getValue();
                        order.videoDate = System.currentTimeMillis();
                    } else {
                        order.videoCreationStatus = PlanConstants.VideoCreationStatus.CREATED.getValue();
                    }

                    // Both records go in one updateChildren call, so the order and the user's
                    // order list are written together or not at all.
                    Map<String, Object> updates = new HashMap<>();
                    updates.put("/app_data/orders_v2/" + key, order);
                    updates.put("/app_data/users_v2/" + user.getUid(), userDetail);
                    Tasks.await(databaseRef.updateChildren(updates));
                    return 1;
                } else {
                    throw new IllegalStateException("Unable to create Order ID Key");
                }
            } catch (Exception e) {
                // Puts the key on the order (it is null if key creation failed) and logs the plan
                // and the user for diagnosis, then falls through to return 0.
                order.orderId = key;
                WeddieApplication.logEvent("Order Failed", "Order", e.getMessage());
                if (FirebaseAuth.getInstance().getCurrentUser() != null)
                    FirebaseCrashlytics.getInstance().log("User ID: " + FirebaseAuth.getInstance().getCurrentUser().getUid());
                FirebaseCrashlytics.getInstance().log("Order ID: " + order.orderId);
                FirebaseCrashlytics.getInstance().log("Order Plan: " + order.planText);
                WeddieApplication.logException(e);
            }

            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            isProcessing = false;
            progressBar.setVisibility(View.GONE);
            placeOrderButton.setEnabled(true);

            try {
                if (progressSnackbar != null && progressSnackbar.isShown()) {
                    progressSnackbar.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (result == 20) {
                WeddieApplication.logEvent("Capture Failed", "Order", order.orderId + "(" + order.planText + ")");
                AlertDialogBuilder.showError(getActivityContext(), "An error occurred while capturing your payment. Your order has been cancelled and payment will be refunded to your account within 1 week. If the issue persists, try with a different payment method.");
            } else if (result > 0) {
                WeddieApplication.logEvent("Order Created", "Order", order.orderId + "(" + order.planText + ")");

                FirebaseMessaging.getInstance().subscribeToTopic(order.orderId);


                Intent intent = new Intent(getActivityContext(), InvitationDetailsActivity.class);
                intent.putExtra("order", order);
                startActivity(intent);

                setResult(RESULT_OK);
                finish();
            } else if (result == 0) {
                AlertDialogBuilder.showError(getActivityContext(), "An error occurred while placing your order. If you are charged, contact us for canceling your order.");
            } else {
                WeddieApplication.logEvent("Limit Reached", "Order", order.orderId + "(" + order.planText + ")");
                AlertDialogBuilder.showError(getActivityContext(), "You have already create a FREE Invitely Invitation. Only one FREE Invitely Invitation is allowed per user. Check FAQs for more details.");
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);

            String message = "";

            if (order.plan > 0) {
                message += "Payment is successful. ";
            }

            message += "Uploading invitation details. Do not close this window. ";

            progressSnackbar = showSnackbar(message, Snackbar.LENGTH_INDEFINITE);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            isProcessing = false;
            progressBar.setVisibility(View.GONE);
            placeOrderButton.setEnabled(true);
        }
    }
}
