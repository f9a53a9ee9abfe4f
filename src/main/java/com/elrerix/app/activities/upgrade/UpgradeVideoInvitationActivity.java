package com.elrerix.app.activities.upgrade;

import com.elrerix.app.WeddieApplication;
import com.elrerix.app.activities.upgrade.base.BaseUpgradeInvitationActivity;
import com.elrerix.app.models.sub_model.VideoTemplateModel;

import constants.PlanConstants;
import utils.PriceFormatter;

/**
 * Adds the video invitation chosen in VideoSelectionActivity (the "selection" extra) to an
 * order, with standard delivery. Started with "order" and "selection" (request 6657); returns the
 * updated order.
 */
public class UpgradeVideoInvitationActivity extends BaseUpgradeInvitationActivity {

    private VideoTemplateModel selection;

    @Override
    protected void populateOrderDetails() {
        setToolbarTitle("Video Invitation");

        selection = getIntent().getParcelableExtra("selection");
        if (selection == null) {
            showMessage("No video design selected.");
            finish();
            return;
        }

        upgradeDesc1.setText("Add a wedding video invitation to your website in the " + selection.videoName + " design.");
        upgradeDesc2.setText("Our designers create the video from your invitation details and add it to your website. You will be notified when it is ready.");

        upgradeType.setText("Video Invitation (" + selection.videoName + ")");
        upgradePrice.setText(PriceFormatter.format(selection.priceInPaisa));
        upgradeGst.setText(PriceFormatter.formatOrDefault(selection.gstInPaisa, "N/A"));

        upgradeType2.setText("Delivery");
        upgradePrice2.setText("Standard");
        upgradeGst2.setText("N/A");
        upgradeDelivery.setText("Standard Delivery");

        amount = selection.priceInPaisa + selection.gstInPaisa;
        finalPrice.setText(PriceFormatter.format(amount));
        placeOrderButton.setText("Pay " + PriceFormatter.format(amount));
    }

    @Override
    protected void onCheckoutStarted() {
        WeddieApplication.logEvent("Upgrade Started", "Upgrade", "Video Invitation | " + order.orderId);
    }

    @Override
    protected void onPaymentReceived(String paymentId) {
        WeddieApplication.logEvent("Upgrade Paid", "Upgrade", "Video Invitation | " + order.orderId);
    }

    /**
     * The video add-on is recorded on the order as processing, with its price, payment and date.
     */
    @Override
    protected void beforeOrderSave() {
        order.createVideo = true;
        order.videoId = selection.videoId;
        order.videoName = selection.videoName;
        order.videoPriceInPaisa = selection.priceInPaisa;
        order.videoGSTInPaisa = selection.gstInPaisa;
        order.expressDelivery = false;
        order.videoCreationStatus = PlanConstants.VideoCreationStatus.PROCESSING.getValue();
        order.videoDate = System.currentTimeMillis();
        order.razorPayVideoId = paymentId;

        order.totalPriceInPaisa += selection.priceInPaisa;
        order.totalGSTInPaisa += selection.gstInPaisa;
        order.totalPriceWithGSTInPaisa += amount;
        order.totalPriceWithGST = PriceFormatter.format(order.totalPriceWithGSTInPaisa);
    }

    @Override
    protected void onUpgradeSucceeded() {
        WeddieApplication.logEvent("Upgrade Succeeded", "Upgrade", "Video Invitation | " + order.orderId);
    }
}
