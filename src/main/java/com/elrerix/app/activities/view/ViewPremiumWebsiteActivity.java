/*
 * Configures the shared order screen to view a Premium website by overriding the mode, plan type
 * and display name with VIEW, PREMIUM and "Premium".
 */
package com.elrerix.app.activities.view;

import constants.PlanConstants;
import order.OrderActivity;

public class ViewPremiumWebsiteActivity extends OrderActivity {

    @Override
    public ActivityMode getMode() {
        return ActivityMode.VIEW;
    }

    @Override
    public PlanConstants.PlanType getPlanType() {
        return PlanConstants.PlanType.PREMIUM;
    }

    @Override
    protected String getPlanName() {
        return "Premium";
    }
}
