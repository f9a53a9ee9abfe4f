/*
 * Lets the user pick one of three ways to link a chosen custom domain to an order, shows each
 * option's text and price, and passes the choice on to the upgrade screen. onCreate runs
 * bindViews, then loadData, then setupListeners. loadData writes into the views that bindViews
 * looks up, and the listeners read the order and domain name that loadData stores. When the
 * upgrade screen reports success, its returned order is handed back to this screen's caller, and
 * leaving with back asks for confirmation first.
 */
package com.elrerix.app.activities.invitation.domain;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CompoundButton;

import com.elrerix.app.R;
import com.elrerix.app.activities.upgrade.UpgradeCustomDomainActivity;
import com.elrerix.app.models.OrderItem;
import com.elrerix.app.widgets.CheckBox;
import com.elrerix.app.widgets.LabelView;

import base.ActivityContext;
import dialogs.AlertDialogBuilder;
import utils.ColorResolver;
import utils.PriceFormatter;

public class ReviewDomainDetailsActivity extends ActivityContext {

    OrderItem order;
    String domainName;

    LabelView domainNameView;

    LabelView option1DescriptionView;
    LabelView option1PriceView;

    LabelView option2DescriptionView;
    LabelView option2PriceView;

    LabelView option3DescriptionView;
    LabelView option3PriceView;

    LabelView priceView;

    CheckBox option1CheckBox, option2CheckBox, option3CheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initActivity(savedInstanceState,this);
        setContentView(R.layout.layout_review_domain_details);

        setupToolbar(R.id.app_toolbar, -1, true);
        setToolbarTitle("Review Details");

        bindViews();
        loadData();
        setupListeners();
    }

    @Override
    public void bindViews() {
        super.bindViews();

        domainNameView = findViewById(R.id.domain_name);
        priceView = findViewById(R.id.price);

        option1CheckBox = findViewById(R.id.option_1);
        option1DescriptionView = findViewById(R.id.option_1_description);
        option1PriceView = findViewById(R.id.option_1_price);

        option2CheckBox = findViewById(R.id.option_2);
        option2DescriptionView = findViewById(R.id.option_2_description);
        option2PriceView = findViewById(R.id.option_2_price);

        option3CheckBox = findViewById(R.id.option_3);
        option3DescriptionView = findViewById(R.id.option_3_description);
        option3PriceView = findViewById(R.id.option_3_price);

        option1CheckBox.setTypeface(ColorResolver.getTypeface(getActivityContext()));
        option2CheckBox.setTypeface(ColorResolver.getTypeface(getActivityContext()));
        option3CheckBox.setTypeface(ColorResolver.getTypeface(getActivityContext()));

        // Option 3 starts as the selected choice, and the pay handler also falls back to it when
        // neither of the other boxes is checked.
        option3CheckBox.setCheckedNotifying(true,false);
    }

    @Override
    public void loadData() {
        super.loadData();

        // Both extras are read from the launching intent. The domain name is reused in every
        // option description and is later copied onto the order.
        order = getIntent().getParcelableExtra("order");
        domainName = getIntent().getStringExtra("domain");
        domainNameView.setText(domainName);

        // These amounts are only displayed. The price stored on continue equals this 100000 plus
        // the chosen option's listed price, for example 100000 + 29900 = 129900 for option 1.
        priceView.setText(PriceFormatter.formatWithText(100000, ""));

        option1DescriptionView.setText(Html.fromHtml(getString(R.string.domain_option_1, domainName, "www.app.example/" + order.orderId)));
        option1PriceView.setText(Html.fromHtml("Price : <b>" + PriceFormatter.formatWithText(29900, "") + "</b>"));

        option2DescriptionView.setText(Html.fromHtml(getString(R.string.domain_option_2, domainName)));
        option2PriceView.setText(Html.fromHtml("Price : <b>" + PriceFormatter.formatWithText(79900, "") + "</b>"));

        option3DescriptionView.setText(Html.fromHtml(getString(R.string.domain_option_3, domainName)));
        option3PriceView.setText(Html.fromHtml("Price : <b>" + PriceFormatter.formatWithText(99900, "") + "</b>"));
    }

    @Override
    public void setupListeners() {
        super.setupListeners();

        // The options act like radio buttons, option 3 is checked when nothing else is
        option1CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checking this box unchecks the other two, so at most one option stays selected
                // after a tap.
                if(isChecked) {
                    option2CheckBox.setCheckedNotifying(false,false);
                    option3CheckBox.setCheckedNotifying(false,false);
                } else {
                    option3CheckBox.setCheckedNotifying(true,false);
                }
            }
        });

        option2CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked) {
                    option1CheckBox.setCheckedNotifying(false,false);
                    option3CheckBox.setCheckedNotifying(false,false);
                } else {
                    option3CheckBox.setCheckedNotifying(true,false);
                }
            }
        });

        option3CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked) {
                    option1CheckBox.setCheckedNotifying(false,false);
                    option2CheckBox.setCheckedNotifying(false,false);
                } else {
                    // A tap that unchecks option 3 sets it checked again, so it leaves the
                    // selection only when option 1 or 2 is chosen.
                    option3CheckBox.setCheckedNotifying(true,false);
                }
            }
        });

        findViewById(R.id.continue_to_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These changes are made to the order read from the intent. The flag, domain,
                // option number and price set here travel to the upgrade screen in the extra
                // below.
                order.createCustomDomain = true;
                order.domainName = domainName;

                // Option 1 is tested before option 2, and option 3 is the else branch. So if no
                // box were checked, the order would still get option 3 and 199900.
                if(option1CheckBox.isChecked()) {
                    order.domainCreationOption = 1;
                    order.domainPriceInPaisa = 129900;
                } else if(option2CheckBox.isChecked()) {
                    order.domainCreationOption = 2;
                    order.domainPriceInPaisa = 179900;
                } else {
                    order.domainCreationOption = 3;
                    order.domainPriceInPaisa = 199900;
                }
                // The tax amount for the domain is set to zero whichever option was chosen.
                order.domainGSTInPaisa = 0;

                Intent intent = new Intent(getActivityContext(),UpgradeCustomDomainActivity.class);
                intent.putExtra("order",order);

                // onActivityResult matches the request code 6692, so only the result of this
                // launch is forwarded.
                startActivityForResult(intent,6692);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled result, another request code or a null data intent leaves this screen open.
        // Only a successful result with data is forwarded and closes it.
        if(requestCode == 6692 && resultCode == RESULT_OK) {
            if(data != null) {
                // This local order shadows the field and is the version returned by the upgrade
                // screen, not the one edited here.
                OrderItem order = data.getParcelableExtra("order");

                Intent intent = new Intent();
                intent.putExtra("order",order);
                setResult(RESULT_OK,intent);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        String message = "If you don't link your website with the Custom Domain, you will have to share your website using the Invito link only. Do you want to cancel linking with the Custom Domain name?";
        // The dialog is kept in the inherited dialog field so its click handler can dismiss it.
        // Only the confirm button goes back, through the outer class's super call, so this
        // override is not entered again.
        dialog = AlertDialogBuilder.confirm(getActivityContext(), message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ReviewDomainDetailsActivity.super.onBackPressed();
            }
        });
    }
}
