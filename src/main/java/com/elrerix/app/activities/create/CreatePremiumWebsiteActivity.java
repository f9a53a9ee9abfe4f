/*
 * Fixes the inherited order screen to create mode with the PREMIUM plan type and plan name
 * "Premium"; the other create screens differ only in plan.
 */
package com.elrerix.app.activities.create;

import constants.PlanConstants;
import order.OrderActivity;

public class CreatePremiumWebsiteActivity extends OrderActivity {
    @Override
    public ActivityMode getMode() {
        return ActivityMode.CREATE;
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
