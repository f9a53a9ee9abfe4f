/*
 * Shows the cashback for a paid order and offers two actions: opening the app's store listing for
 * a rating, and composing a support email that carries the order's identifiers. The order comes
 * from the "order" parcelable extra. It is stored before bindViews and the click handlers read it,
 * so the activity needs that extra.
 */
package com.elrerix.app.activities.invitation.cashback;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.elrerix.app.R;
import com.elrerix.app.models.OrderItem;
import com.elrerix.app.widgets.LabelView;
import com.google.firebase.messaging.FirebaseMessaging;

import base.ActivityContext;
import utils.PriceFormatter;

public class CashbackActivity extends ActivityContext {

    OrderItem order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initActivity(savedInstanceState,this);
        setContentView(R.layout.layout_cashback);

        setupToolbar(R.id.app_toolbar, -1, true);
        setToolbarTitle("Invito Cashback Offer");

        order = getIntent().getParcelableExtra("order");

        bindViews();
        setupListeners();
    }

    @Override
    public void setupListeners() {
        super.setupListeners();

        findViewById(R.id.rate_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The market: scheme needs a store app to handle it. The query below checks that
                // some activity can resolve the intent, and when none can, the tap does nothing.
                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                if (getPackageManager().queryIntentActivities(goToMarket, 0).size() > 0) {
                    startActivity(goToMarket);
                }
            }
        });

        findViewById(R.id.sendEmail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] TO = {"support@mail.example"};

                Intent emailIntent = new Intent();
                emailIntent.setAction(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);

                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Invito - 15.0% Cashback Offer");
                emailIntent.setType("message/rfc822");

                String body = "User ID: " + order.userId + " \n";
                body = body + "Invitation ID: " + order.orderId + " \n";
                body = body + "Payment ID: " + order.razorPayOrderId + " \n";

                body = body + "\n\n I've provided my feedback in the Google Play Store. (Attach Screenshot) \n\n\nNOTE: Cashback will not be processed without your feedback screenshot. \n";

                emailIntent.putExtra(Intent.EXTRA_TEXT, body);

                // The chooser lets the user pick a mail app. Right after it starts, the device
                // subscribes to a messaging topic named by the order ID, so this runs on every
                // tap, not only when a mail is actually sent.
                startActivity(Intent.createChooser(emailIntent, "Send Email"));
                FirebaseMessaging.getInstance().subscribeToTopic(order.orderId);
            }
        });
    }

    @Override
    public void bindViews() {
        super.bindViews();

        // Both prices are in paisa and are summed before the float multiply. For example, 100000 +
        // 20000 = 120000, and 120000 times 0.15 gives 18000, which PriceFormatter then formats.
        LabelView cashbackValueView = findViewById(R.id.cashback_value);
        // Cashback is 15% of the order and video price
        cashbackValueView.setText(Html.fromHtml("<b>Total Cashback : </b>" + PriceFormatter.format((order.orderPriceInPaisa + order.videoPriceInPaisa) * 0.15f)));
    }
}
