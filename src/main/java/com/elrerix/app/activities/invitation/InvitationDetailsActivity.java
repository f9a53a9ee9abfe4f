/*
 * Shows one invitation order, received as the "order" Parcelable extra, and offers actions on it:
 * viewing, sharing or copying its link, and starting the upgrade, video add-on and custom domain
 * flows. onCreate binds the views and renders the order through updateOrderDetails. Click
 * listeners are attached in onStart and read currentOrder at click time. Results from the
 * follow-up screens return through onActivityResult, which can replace currentOrder, set
 * OrdersFragment.needsRefresh and render the order again. The view, share and copy actions each
 * use the same rule for the link: the custom domain once its creation status is FULFILLED,
 * otherwise the fixed site host followed by the orderId.
 */
package com.elrerix.app.activities.invitation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import com.elrerix.app.R;
import com.elrerix.app.WeddieApplication;
import com.elrerix.app.activities.about.FAQActivity;
import com.elrerix.app.activities.about.FeedbackActivity;
import com.elrerix.app.activities.invitation.cashback.CashbackActivity;
import com.elrerix.app.activities.invitation.domain.ReviewDomainDetailsActivity;
import com.elrerix.app.activities.invitation.domain.SelectDomainActivity;
import com.elrerix.app.activities.upgrade.UpgradeFreeInvitationActivity;
import com.elrerix.app.activities.upgrade.UpgradeVideoInvitationActivity;
import com.elrerix.app.activities.video.VideoSelectionActivity;
import com.elrerix.app.activities.view.ViewBasicWebsiteActivity;
import com.elrerix.app.activities.view.ViewPremiumWebsiteActivity;
import com.elrerix.app.fragments.OrdersFragment;
import com.elrerix.app.models.OrderItem;
import com.elrerix.app.models.sub_model.VideoTemplateModel;
import com.elrerix.app.widgets.LabelView;
import com.elrerix.app.widgets.RaisedButton;
import com.elrerix.app.widgets.youtube.YouTubeActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import base.ActivityContext;
import constants.PlanConstants;
import dialogs.AlertDialogBuilder;
import utils.DateFormats;
import utils.PriceFormatter;
import utils.VideoIdParser;

/**
 * The screen state is the single currentOrder. Every label and container is redrawn from it by
 * updateOrderDetails, so any change to the order must be followed by a call to that method.
 */
public class InvitationDetailsActivity extends ActivityContext {
    /**
     * Set from the launching intent in onCreate and replaced by the order returned from the
     * upgrade, video and domain flows. When it is null, updateOrderDetails finishes the activity.
     */
    private OrderItem currentOrder;
    private View viewInvitationButton;
    private View addVideoButton;
    private View customAddOnButton;
    private View brideFirstButton;
    private View liveVideoButton;
    private View extraEventsButton;
    private View shareInvitationButton;
    private View copyLinkButton;
    private View linkCustomDomainButton;
    private RaisedButton viewVideoButton;
    private RaisedButton shareVideoButton;
    private View invitationDetailsView;
    private View freeUpgradeButton;
    private View downloadInvoiceButton;
    private View rateAppButton;
    private View shareAppButton;
    private View getHelpButton;
    private View faqsButton;
    private View facebookLikeButton;
    private LabelView orderConfirmationLabel;
    private LabelView orderIdLabel;
    private LabelView orderThemeLabel;
    private LabelView orderPlanLabel;
    private LabelView orderDateLabel;
    private LabelView orderStatusLabel;
    private LabelView orderPriceLabel;
    private LabelView orderRefundLabel;
    private LabelView paymentIdLabel;
    private LabelView freeOrderWarningLabel;
    private LabelView videoDesignLabel;
    private LabelView videoStatusLabel;
    private LabelView videoDeliveryLabel;
    private LabelView videoStatusInfoLabel;
    private LabelView domainNameLabel;
    private LabelView domainStatusLabel;
    private LabelView domainDetailsLabel;
    /**
     * Starts as true but is overwritten by the Remote Config value in bindViews. It is read only
     * at the end of the offer and refund logic in updateOrderDetails, so false always hides the
     * offer container, whatever the earlier branches chose.
     */
    private boolean cashbackOfferEnabled = true;

    /**
     * super.onCreate is not called directly here; the base class's initActivity is called in its
     * place, with the saved state and this activity.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initActivity(savedInstanceState, this);
        setContentView(R.layout.layout_invitation_details);
        setupToolbar(R.id.app_toolbar, -1,
                true);
        setToolbarTitle("Nuptio Invitation");

        // If the extra is missing this is null, and updateOrderDetails then finishes the activity
        // instead of rendering.
        currentOrder = getIntent().getParcelableExtra("order");

        // Must run before updateOrderDetails, because that method writes into the labels and
        // fields bound here.
        bindViews();

        updateOrderDetails();
    }

    /**
     * Looks up each view once and keeps it in a field. Listeners are attached later, in
     * setupClickListeners, not here.
     */
    @Override
    public void bindViews() {
        super.bindViews();

        orderConfirmationLabel = findViewById(R.id.order_confirmation);
        freeOrderWarningLabel = findViewById(R.id.free_order_warning);
        orderIdLabel = findViewById(R.id.order_id);
        orderThemeLabel = findViewById(R.id.order_theme);
        orderPlanLabel = findViewById(R.id.order_plan);
        orderDateLabel = findViewById(R.id.order_date);
        orderStatusLabel = findViewById(R.id.order_status);
        orderPriceLabel = findViewById(R.id.order_price);
        orderRefundLabel = findViewById(R.id.order_refund);
        paymentIdLabel = findViewById(R.id.payment_id);
        viewInvitationButton = findViewById(R.id.view_invitation);
        shareInvitationButton = findViewById(R.id.share_invitation);
        copyLinkButton = findViewById(R.id.copy_link);
        domainNameLabel = findViewById(R.id.domain_name);
        domainStatusLabel = findViewById(R.id.domain_status);
        domainDetailsLabel = findViewById(R.id.domain_details);
        videoDesignLabel = findViewById(R.id.video_design);
        videoStatusLabel = findViewById(R.id.video_status);
        videoDeliveryLabel = findViewById(R.id.video_delivery);
        videoStatusInfoLabel = findViewById(R.id.video_status_info);
        shareVideoButton = findViewById(R.id.share_video);
        viewVideoButton = findViewById(R.id.view_video);
        linkCustomDomainButton = findViewById(R.id.link_custom_domain);
        addVideoButton = findViewById(R.id.add_video);
        customAddOnButton = findViewById(R.id.custom_add_on);
        extraEventsButton = findViewById(R.id.extra_events);
        brideFirstButton = findViewById(R.id.bride_first);
        liveVideoButton = findViewById(R.id.live_video);
        freeUpgradeButton = findViewById(R.id.free_upgrade);
        downloadInvoiceButton = findViewById(R.id.download_invoice);
        invitationDetailsView = findViewById(R.id.invitation_details);
        facebookLikeButton = findViewById(R.id.facebook_like);
        rateAppButton = findViewById(R.id.rate_app);
        shareAppButton = findViewById(R.id.share_app);
        getHelpButton = findViewById(R.id.get_help);
        faqsButton = findViewById(R.id.faqs);
        // Remote Config flag that controls whether the cashback offer is shown
        cashbackOfferEnabled = FirebaseRemoteConfig.getInstance().getBoolean("cashback_offer");
    }

    /**
     * Called from onStart, so it runs on every start and replaces the previous listeners. Each
     * handler reads currentOrder when clicked, so after an upgrade or domain result it uses the
     * new order.
     */
    @Override
    public void setupClickListeners() {
        super.setupClickListeners();

        viewInvitationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent urlIntent;

                if (currentOrder.createCustomDomain && currentOrder.domainCreationStatus == PlanConstants.CreationStatus.FULFILLED.getValue()) {
                    urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + currentOrder.domainName));
                } else {
                    urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://weddingsite.example/" + currentOrder.orderId));
                }

                startActivity(urlIntent);
            }
        });

        shareInvitationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts with the default link and overwrites it only under the same custom-domain
                // rule used by the view button.
                String invitationUrl = "https://weddingsite.example/" + currentOrder.orderId;
                if (currentOrder.createCustomDomain && currentOrder.domainCreationStatus == PlanConstants.CreationStatus.FULFILLED.getValue()) {
                    invitationUrl = "https://" + currentOrder.domainName;
                }

                // The shared text is the first entry of SHARE_MESSAGES, then a space and a
                // newline, then the link.
                String shareMessage = PlanConstants.SHARE_MESSAGES[0] + " \n" + invitationUrl;

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Nuptio");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                startActivity(Intent.createChooser(shareIntent, "Share Nuptio"));
            }
        });

        copyLinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Failures while getting the clipboard service or setting the clip are caught
                // here. The stack trace is printed and a short toast is shown, so the click does
                // not crash the screen.
                try {
                    String invitationUrl = "https://weddingsite.example/" + currentOrder.orderId;
                    if (currentOrder.createCustomDomain && currentOrder.domainCreationStatus == PlanConstants.CreationStatus.FULFILLED.getValue()) {
                        invitationUrl = "https://" + currentOrder.domainName;
                    }

                    ClipData clip = ClipData.newPlainText("Nuptio Link", invitationUrl);
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(clip);
                    showMessage("Link copied to Clipboard.");
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivityContext(), "Error occurred while copying.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Unlike linkCustomDomainButton, this opens domain selection with no plan check. It uses
        // the same request code 6691, so a chosen domain continues to the review step in
        // onActivityResult. updateOrderDetails shows this view only while no custom domain has
        // been requested.
        findViewById(R.id.custom_domain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nextIntent = new Intent(getActivityContext(), SelectDomainActivity.class);
                nextIntent.putExtra("order", currentOrder);
                startActivityForResult(nextIntent, 6691);
            }
        });

        linkCustomDomainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: plan 0 gets an info dialog, then an existing domain request
                // gets another. Only when both checks fail does domain selection start.
                if (currentOrder.plan == 0) {
                    AlertDialogBuilder.showInfo(getActivityContext(), "Custom Domain", "This option is not available for Free Plan.");
                } else if (currentOrder.createCustomDomain) {
                    AlertDialogBuilder.showInfo(getActivityContext(), "Custom Domain", "You've already opted for a Custom Domain Name. If the status is Processing, it means our developers are working on it. It will be linked with your website soon.");
                } else {
                    Intent nextIntent = new Intent(getActivityContext(), SelectDomainActivity.class);
                    nextIntent.putExtra("order", currentOrder);
                    startActivityForResult(nextIntent, 6691);
                }
            }
        });

        // Opens the cashback screen with the current order. Whether this control can be seen is
        // decided by the offer container logic in updateOrderDetails.
        findViewById(R.id.offer_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nextIntent = new Intent(getActivityContext(), CashbackActivity.class);
                nextIntent.putExtra("order", currentOrder);
                startActivity(nextIntent);
            }
        });

        shareVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares the stored video URL. This button is visible only when the video creation
                // status is FULFILLED.
                String shareMessage = PlanConstants.SHARE_MESSAGES[0] + " \n" + currentOrder.orderDataItem.videoUrl;

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Nuptio");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                startActivity(Intent.createChooser(shareIntent, "Share Nuptio"));
            }
        });

        viewVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The YouTube id is extracted from the stored videoUrl before the player activity
                // is started.
                YouTubeActivity.start(getActivityContext(), VideoIdParser.extractVideoId(currentOrder.orderDataItem.videoUrl));
            }
        });

        addVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No order is attached here. The order is added in onActivityResult, when the
                // selected template is forwarded to the video upgrade screen under request 6657.
                Intent nextIntent = new Intent(getActivityContext(), VideoSelectionActivity.class);
                startActivityForResult(nextIntent, 6656);
            }
        });

        freeUpgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A successful result under 6678 replaces currentOrder with the upgraded order and
                // redraws the screen.
                Intent nextIntent = new Intent(getActivityContext(), UpgradeFreeInvitationActivity.class);
                nextIntent.putExtra("order", currentOrder);
                startActivityForResult(nextIntent, 6678);
            }
        });

        customAddOnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button and the extra events, bride first and live video buttons all open
                // the same external payment page.
                Intent nextIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://pages.razorpay.com/invitation-custom-advanced-app"));
                startActivity(nextIntent);
            }
        });

        extraEventsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nextIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://pages.razorpay.com/invitation-custom-advanced-app"));
                startActivity(nextIntent);
            }
        });
        brideFirstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nextIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://pages.razorpay.com/invitation-custom-advanced-app"));
                startActivity(nextIntent);
            }
        });

        liveVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nextIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://pages.razorpay.com/invitation-custom-advanced-app"));
                startActivity(nextIntent);
            }
        });

        downloadInvoiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Orders with appVersionCode below 37 get an error dialog. All other orders open
                // the invoice URL built from the fixed host, "/invoice/" and the orderId.
                if (currentOrder.appVersionCode < 37) {
                    AlertDialogBuilder.showError(getActivityContext(), "GST Invoice is generated for Invitations created using the Nuptio Version 1.3.7 and above. We are sorry for the inconvenience caused.");
                } else {
                    Intent nextIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://weddingsite.example/invoice/" + currentOrder.orderId));
                    startActivity(nextIntent);
                }
            }
        });

        invitationDetailsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plan 0 is blocked with an error. Plan 1 opens the basic viewer, and any other
                // plan value opens the premium viewer.
                if (currentOrder.plan == 0) {
                    AlertDialogBuilder.showError(getActivityContext(), "This feature is not available for the FREE Plan. ");
                } else {
                    Intent nextIntent;

                    if (currentOrder.plan == 1) {
                        nextIntent = new Intent(getActivityContext(), ViewBasicWebsiteActivity.class);
                    } else {
                        nextIntent = new Intent(getActivityContext(), ViewPremiumWebsiteActivity.class);
                    }

                    nextIntent.putExtra("order", currentOrder);
                    startActivity(nextIntent);
                }
            }
        });

        facebookLikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nextIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/invitationapp/"));
                startActivity(nextIntent);
            }
        });

        rateAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a market: URI from this app's package name.
                final Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                final Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);

                // The rating page opens only if some installed activity can handle the URI.
                // Otherwise the tap does nothing and there is no fallback.
                if (getPackageManager().queryIntentActivities(rateAppIntent, 0).size() > 0) {
                    startActivity(rateAppIntent);
                }
            }
        });

        shareAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The share text and the chooser title both come from string resources, not from
                // the order.
                final Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);

                final String shareTitle = getString(R.string.label_share);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        getString(R.string.share_app_content)
                );

                startActivity(Intent.createChooser(shareIntent, shareTitle));
            }
        });

        faqsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivityContext(), FAQActivity.class));
            }
        });

        getHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivityContext(), FeedbackActivity.class));
            }
        });
    }

    /**
     * Listeners are attached here rather than in onCreate, so they are set again each time the
     * activity comes back to the foreground.
     */
    @Override
    protected void onStart() {
        super.onStart();

        setupClickListeners();
    }

    /**
     * Dispatches on the request code. Two requests chain into a second step: 6656 starts 6657, and
     * 6691 starts 6692. The closing results (6678, 6657, 6692) each take the returned order, set
     * the static OrdersFragment.needsRefresh flag, redraw the screen and show a message. Results
     * that are not RESULT_OK, or that carry no data, are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Free invitation upgraded
        if (requestCode == 6678 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                OrdersFragment.needsRefresh = true;
                // If the returned intent has no "order" extra, currentOrder becomes null and
                // updateOrderDetails finishes the activity.
                currentOrder = data.getParcelableExtra("order");
                updateOrderDetails();

                showMessage("Your website is upgraded successfully. Thank you!");
            }
        }

        // Video template selected, continue to the video upgrade
        if (requestCode == 6656 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Intent nextIntent = new Intent(this, UpgradeVideoInvitationActivity.class);
                // The chosen template is passed on unchanged, together with the current order, to
                // the video upgrade screen.
                VideoTemplateModel selectedVideo = data.getParcelableExtra("selection");
                nextIntent.putExtra("order", currentOrder);
                nextIntent.putExtra("selection", selectedVideo);
                startActivityForResult(nextIntent, 6657);
            }
        }

        // Video invitation ordered
        if (requestCode == 6657 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                OrdersFragment.needsRefresh = true;
                currentOrder = data.getParcelableExtra("order");
                updateOrderDetails();

                showMessage("Your request for Video invitation is created. Thank you!");
            }
        }

        // Domain selected, continue to the domain review
        if (requestCode == 6691 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Intent nextIntent = new Intent(this, ReviewDomainDetailsActivity.class);
                // The selected domain string is forwarded with the order to the review screen. The
                // order itself is only replaced when that review returns under 6692.
                String selectedDomain = data.getStringExtra("domain");
                nextIntent.putExtra("order", currentOrder);
                nextIntent.putExtra("domain", selectedDomain);
                startActivityForResult(nextIntent, 6692);
            }
        }

        // Custom domain requested
        if (requestCode == 6692 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                OrdersFragment.needsRefresh = true;
                currentOrder = data.getParcelableExtra("order");
                updateOrderDetails();

                showMessage("Your request for Custom Domain Name is received. Thank you!");
            }
        }
    }

    /**
     * Container visibility is decided in several passes: the plan branch, then order source and
     * plan, then app version, then the Remote Config flag. Later passes can only hide containers,
     * so they override the earlier ones. Everything after the null check runs inside one try. An
     * exception there stops the remaining updates, so the screen can be left partly refreshed.
     */
    @Override
    public void updateOrderDetails() {
        super.updateOrderDetails();

        if (currentOrder == null) {
            finish();
            return;
        }

        // A missing extra defaults to 0, which selects the "created successfully" text and logs
        // "Success Page". Any nonzero value selects the details text instead.
        int successPage = getIntent().getIntExtra("success_page", 0);
        if (successPage == 0) {
            WeddieApplication.logScreen("Success Page");
            orderConfirmationLabel.setText("Your Nuptio Invitation Website is created successfully. Thank you for choosing Nuptio as your Invitation partner. We wish you a Happy Married Life!");
        } else {
            WeddieApplication.logScreen("Invitation Details");
            orderConfirmationLabel.setText("Thanks for choosing Nuptio as your Wedding Invitation partner. We wish you a Happy married life!");
        }

        try {
            orderIdLabel.setText(currentOrder.orderId);
            orderThemeLabel.setText(currentOrder.themeName);
            orderPlanLabel.setText(currentOrder.planText);
            orderDateLabel.setText(DateFormats.formatDate(currentOrder.orderDate));

            // The free layout is used only when the plan is FREE and overrideVisitCounter is 0. A
            // FREE order with a nonzero overrideVisitCounter falls into the else branch. There it
            // shows "Active" and razorPayOrderId, and the custom domain container stays hidden
            // unless a domain was requested.
            if (currentOrder.plan == PlanConstants.PlanType.FREE.getValue() && currentOrder.overrideVisitCounter == 0) {
                findViewById(R.id.free_order_warning_container).setVisibility(View.VISIBLE);
                findViewById(R.id.rate_app_container).setVisibility(View.GONE);
                findViewById(R.id.invoice_container).setVisibility(View.GONE);

                findViewById(R.id.custom_domain_container).setVisibility(View.GONE);
                findViewById(R.id.add_video_container).setVisibility(View.GONE);
                findViewById(R.id.custom_add_on_container).setVisibility(View.GONE);
                findViewById(R.id.free_upgrade_container).setVisibility(View.VISIBLE);
                findViewById(R.id.offer_container).setVisibility(View.GONE);
                findViewById(R.id.refund_container).setVisibility(View.GONE);

                // The guest limit is strict: visitCounter 21 shows "Limit Exceeded", while 20
                // still shows "Active (20 / 20 Guests)".
                if (currentOrder.visitCounter > 20) {
                    orderStatusLabel.setText("Limit Exceeded. Invitation Disabled.");
                    freeOrderWarningLabel.setText(Html.fromHtml("<b>WARNING: </b> FREE Limit is reached and your website is disabled. Upgrade at just Rs. 10.00 to continue."));
                } else {
                    orderStatusLabel.setText("Active (" + currentOrder.visitCounter + " / 20 Guests)");
                    freeOrderWarningLabel.setText(Html.fromHtml("<b>WARNING: </b> FREE invitation will be deleted after 20 recipients. Upgrade at just Rs. 10.00 to avoid deletion."));
                }
                paymentIdLabel.setText("Not Applicable");
            } else {
                findViewById(R.id.free_upgrade_container).setVisibility(View.GONE);
                findViewById(R.id.rate_app_container).setVisibility(View.VISIBLE);
                findViewById(R.id.invoice_container).setVisibility(View.VISIBLE);

                findViewById(R.id.free_order_warning_container).setVisibility(View.GONE);

                orderStatusLabel.setText("Active");
                paymentIdLabel.setText(currentOrder.razorPayOrderId);

                // This only sets the starting state. A few lines below, a requested custom domain
                // shows the container again regardless of plan.
                if (currentOrder.plan != PlanConstants.PlanType.FREE.getValue()) {
                    findViewById(R.id.custom_domain_container).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.custom_domain_container).setVisibility(View.GONE);
                }
                LabelView domainTitle = findViewById(R.id.domain_title);
                if (currentOrder.createCustomDomain) {
                    findViewById(R.id.custom_domain_container).setVisibility(View.VISIBLE);
                    findViewById(R.id.domain_name_container).setVisibility(View.VISIBLE);
                    findViewById(R.id.domain_details_separator).setVisibility(View.VISIBLE);
                    findViewById(R.id.domain_status_container).setVisibility(View.VISIBLE);

                    // Once a domain has been requested, this button is hidden. Only
                    // linkCustomDomainButton remains, and it now shows the "already opted" dialog.
                    findViewById(R.id.custom_domain).setVisibility(View.GONE);
                    domainTitle.setText("Nuptio Domain Name Add-on");
                    domainNameLabel.setText(currentOrder.domainName);

                    // A status outside PROCESSING, FULFILLED and REJECTED leaves the status and
                    // details labels with whatever text they held before.
                    if (currentOrder.domainCreationStatus == PlanConstants.CreationStatus.PROCESSING.getValue()) {
                        domainStatusLabel.setText("Processing (Option " + currentOrder.domainCreationOption + ")");
                        domainDetailsLabel.setText(Html.fromHtml("<b>We're working on it!</b><br>Your custom domain name request is being processing by our team. It will take 1 working day to complete. You will receive a notification once the domain name is linked. "));
                    } else if (currentOrder.domainCreationStatus == PlanConstants.CreationStatus.FULFILLED.getValue()) {
                        domainStatusLabel.setText("Website Linked (Option " + currentOrder.domainCreationOption + ")");
                        domainDetailsLabel.setText("Your Domain Name is successfully linked to your Nuptio Website.");
                    } else if (currentOrder.domainCreationStatus == PlanConstants.CreationStatus.REJECTED.getValue()) {
                        domainStatusLabel.setText("Rejected (Option " + currentOrder.domainCreationOption + ")");
                        domainDetailsLabel.setText("Your domain name linking request is rejected. Kindly contact us to resolve this issue at the earliest.");
                    }
                } else {
                    domainTitle.setText("Customize your Website Name");
                    findViewById(R.id.domain_details_separator).setVisibility(View.GONE);
                    findViewById(R.id.domain_name_container).setVisibility(View.GONE);
                    findViewById(R.id.domain_status_container).setVisibility(View.GONE);

                    findViewById(R.id.custom_domain).setVisibility(View.VISIBLE);

                    String brideShortName = currentOrder.orderDataItem.brideShortName.replaceAll(" ", "").replaceAll("\\.", "").toLowerCase();
                    String groomShortName = currentOrder.orderDataItem.groomShortName.replaceAll(" ", "").replaceAll("\\.", "").toLowerCase();
                    domainDetailsLabel.setText(Html.fromHtml("You can share your Wedding Invitation with a customized Website like, <b>www." + groomShortName + "-" + brideShortName + ".com</b> or <b>www." + groomShortName + "-weds-" + brideShortName + ".com</b>. All you need to do is to link your Wedding Website with a Domain Name of your choice. "));
                }

                // The add-video option is hidden once a video has been ordered.
                if (currentOrder.createVideo) {
                    findViewById(R.id.add_video_container).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.add_video_container).setVisibility(View.VISIBLE);
                }

                // Any refund above zero shows the refund, formatted from paisa, in place of the
                // offer.
                if (currentOrder.totalRefundInPaisa > 0) {
                    findViewById(R.id.offer_container).setVisibility(View.GONE);
                    findViewById(R.id.refund_container).setVisibility(View.VISIBLE);
                    orderRefundLabel.setText(PriceFormatter.formatPaisa(currentOrder.totalRefundInPaisa));
                } else {
                    findViewById(R.id.offer_container).setVisibility(View.VISIBLE);
                    findViewById(R.id.refund_container).setVisibility(View.GONE);
                }
            }

            // Orders whose source is "website" (any letter case), and plan 0 orders, hide both the
            // offer and refund containers, overriding the choice made above. A null orderSource
            // counts as not coming from the website.
            if((currentOrder.orderSource != null && currentOrder.orderSource.equalsIgnoreCase("website")) ||
                    currentOrder.plan == 0) {
                findViewById(R.id.offer_container).setVisibility(View.GONE);
                findViewById(R.id.refund_container).setVisibility(View.GONE);
            }

            // Orders with appVersionCode below 37 also hide both containers, whatever the earlier
            // checks chose.
            if (currentOrder.appVersionCode < 37) {
                findViewById(R.id.offer_container).setVisibility(View.GONE);
                findViewById(R.id.refund_container).setVisibility(View.GONE);
            }

            // totalPriceWithGST is already text, so it is shown without formatting.
            orderPriceLabel.setText(currentOrder.totalPriceWithGST);

            // Runs after every other offer check, so the Remote Config flag has the last word. It
            // hides only the offer container; the refund container is left as it was.
            if(!cashbackOfferEnabled) {
                findViewById(R.id.offer_container).setVisibility(View.GONE);
            }

            if (currentOrder.createVideo) {
                findViewById(R.id.video_details).setVisibility(View.VISIBLE);

                // A videoId of 0 writes "Classic" into the order object itself. That changed name
                // travels with currentOrder in any later intent extras.
                if (currentOrder.videoId == 0) {
                    currentOrder.videoName = "Classic";
                }

                videoDesignLabel.setText(currentOrder.videoName);

                if (currentOrder.expressDelivery) {
                    videoDeliveryLabel.setText("Express Delivery");
                } else {
                    videoDeliveryLabel.setText("Standard Delivery");
                }

                // Both video buttons are hidden on every redraw and shown again only for
                // FULFILLED. This way a redraw after a status change never leaves stale buttons
                // visible.
                shareVideoButton.setVisibility(View.GONE);
                viewVideoButton.setVisibility(View.GONE);

                // A video status outside the three handled values leaves the status labels
                // unchanged from the last render.
                if (currentOrder.videoCreationStatus == PlanConstants.CreationStatus.PROCESSING.getValue()) {
                    videoStatusLabel.setText("Processing");
                    videoStatusInfoLabel.setText("Your Wedding Video is not yet created. Our team of professional designers are working on it. It will be created and added to your website based on the Delivery mode. ");
                } else if (currentOrder.videoCreationStatus == PlanConstants.CreationStatus.FULFILLED.getValue()) {
                    videoStatusLabel.setText("Wedding Video Created");
                    videoStatusInfoLabel.setText("Your Wedding Video is created and added to your website under the Video Invitation section. Thank you!");

                    shareVideoButton.setVisibility(View.VISIBLE);
                    viewVideoButton.setVisibility(View.VISIBLE);
                } else if (currentOrder.videoCreationStatus == PlanConstants.CreationStatus.REJECTED.getValue()) {
                    videoStatusLabel.setText("Rejected");
                    videoStatusInfoLabel.setText("Your video has been rejected. Kindly contact us to resolve this issue at the earliest.");
                }
            } else {
                findViewById(R.id.video_details).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // The exception is only passed to the application's logger. The user gets no message,
            // and the rest of the screen is left as it was when the exception was thrown.
            WeddieApplication.logException(e);
        }
    }
}
