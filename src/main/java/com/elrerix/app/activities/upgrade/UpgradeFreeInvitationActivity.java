package com.elrerix.app.activities.upgrade;

import android.view.View;

import com.elrerix.app.WeddieApplication;
import com.elrerix.app.activities.upgrade.base.BaseUpgradeInvitationActivity;

import constants.PlanConstants;
import utils.PriceFormatter;

/**
 * Upgrades a FREE invitation to the Basic plan for the price shown on the invitation details
 * screen, lifting the guest limit. Started with the "order" extra (request 6678); returns the
 * updated order.
 */
public class UpgradeFreeInvitationActivity extends BaseUpgradeInvitationActivity {

    /**
     * "Upgrade at just Rs. 10.00", as promised on the invitation details screen.
     */
    private static final float UPGRADE_PRICE_IN_PAISA = 1000;

    private static final PlanConstants.PlanType UPGRADED_PLAN = PlanConstants.PlanType.BASIC;

    @Override
    protected void populateOrderDetails() {
        setToolbarTitle("Upgrade Invitation");

        upgradeDesc1.setText("Upgrade your FREE invitation to the " + UPGRADED_PLAN.getText() + " plan.");
        upgradeDesc2.setText("Your website stays active with no limit on the number of guests you share it with.");

        upgradeType.setText(UPGRADED_PLAN.getText() + " Plan Upgrade");
        upgradePrice.setText(PriceFormatter.format(UPGRADE_PRICE_IN_PAISA));
        upgradeGst.setText("N/A");

        upgradeType2.setVisibility(View.GONE);
        upgradePrice2.setVisibility(View.GONE);
        upgradeGst2.setVisibility(View.GONE);
        upgradeDelivery.setVisibility(View.GONE);

        amount = UPGRADE_PRICE_IN_PAISA;
        finalPrice.setText(PriceFormatter.format(amount));
        placeOrderButton.setText("Pay " + PriceFormatter.format(amount));
    }

    @Override
    protected void onCheckoutStarted() {
        WeddieApplication.logEvent("Upgrade Started", "Upgrade", "Free Invitation | " + order.orderId);
    }

    @Override
    protected void onPaymentReceived(String paymentId) {
        WeddieApplication.logEvent("Upgrade Paid", "Upgrade", "Free Invitation | " + order.orderId);
    }

    /**
     * The order becomes a paid Basic order; the payment is recorded as its payment and added to
     * its totals.
     */
    @Override
    protected void beforeOrderSave() {
        order.plan = UPGRADED_PLAN.getValue();
        order.planText = UPGRADED_PLAN.getText();
        order.orderPriceInPaisa = UPGRADE_PRICE_IN_PAISA;
        order.razorPayOrderId = paymentId;

        order.totalPriceInPaisa += UPGRADE_PRICE_IN_PAISA;
        order.totalPriceWithGSTInPaisa += UPGRADE_PRICE_IN_PAISA;
        order.totalPriceWithGST = PriceFormatter.format(order.totalPriceWithGSTInPaisa);
    }

    @Override
    protected void onUpgradeSucceeded() {
        WeddieApplication.logEvent("Upgrade Succeeded", "Upgrade", "Free Invitation | " + order.orderId);
    }
}
