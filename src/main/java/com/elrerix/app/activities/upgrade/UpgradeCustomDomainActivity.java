package com.elrerix.app.activities.upgrade;

import android.view.View;

import com.elrerix.app.WeddieApplication;
import com.elrerix.app.activities.upgrade.base.BaseUpgradeInvitationActivity;

import constants.PlanConstants;
import utils.PriceFormatter;

/**
 * Pays for the custom domain chosen in ReviewDomainDetailsActivity, which has already put the
 * domain name, option and price on the "order" extra (request 6692). Returns the updated order
 * with the domain request processing.
 */
public class UpgradeCustomDomainActivity extends BaseUpgradeInvitationActivity {

    @Override
    protected void populateOrderDetails() {
        setToolbarTitle("Custom Domain");

        upgradeDesc1.setText("Link your invitation website with your own domain name " + order.domainName + ".");
        upgradeDesc2.setText("Option " + order.domainCreationOption + ". Linking takes about 1 working day after payment. You will be notified once the domain name is linked.");

        upgradeType.setText("Custom Domain (" + order.domainName + ")");
        upgradePrice.setText(PriceFormatter.format(order.domainPriceInPaisa));
        upgradeGst.setText(PriceFormatter.formatOrDefault(order.domainGSTInPaisa, "N/A"));

        upgradeType2.setVisibility(View.GONE);
        upgradePrice2.setVisibility(View.GONE);
        upgradeGst2.setVisibility(View.GONE);
        upgradeDelivery.setVisibility(View.GONE);

        amount = order.domainPriceInPaisa + order.domainGSTInPaisa;
        finalPrice.setText(PriceFormatter.format(amount));
        placeOrderButton.setText("Pay " + PriceFormatter.format(amount));
    }

    @Override
    protected void onCheckoutStarted() {
        WeddieApplication.logEvent("Upgrade Started", "Upgrade", "Custom Domain | " + order.orderId);
    }

    @Override
    protected void onPaymentReceived(String paymentId) {
        WeddieApplication.logEvent("Upgrade Paid", "Upgrade", "Custom Domain | " + order.orderId);
    }

    /**
     * The domain request is recorded as processing, with its payment and date.
     */
    @Override
    protected void beforeOrderSave() {
        order.createCustomDomain = true;
        order.domainCreationStatus = PlanConstants.CreationStatus.PROCESSING.getValue();
        order.domainDate = System.currentTimeMillis();
        order.razorPayDomainId = paymentId;

        order.totalPriceInPaisa += order.domainPriceInPaisa;
        order.totalGSTInPaisa += order.domainGSTInPaisa;
        order.totalPriceWithGSTInPaisa += amount;
        order.totalPriceWithGST = PriceFormatter.format(order.totalPriceWithGSTInPaisa);
    }

    @Override
    protected void onUpgradeSucceeded() {
        WeddieApplication.logEvent("Upgrade Succeeded", "Upgrade", "Custom Domain | " + order.orderId);
    }
}
