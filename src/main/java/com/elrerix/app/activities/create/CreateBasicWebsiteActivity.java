/*
 * Fixes the inherited order screen to create mode with the BASIC plan type and plan name "Basic";
 * the other create screens differ only in plan.
 */
package com.elrerix.app.activities.create;

import constants.PlanConstants;
import order.OrderActivity;

public class CreateBasicWebsiteActivity extends OrderActivity {
    @Override
    public ActivityMode getMode() {
        return ActivityMode.CREATE;
    }

    @Override
    public PlanConstants.PlanType getPlanType() {
        return PlanConstants.PlanType.BASIC;
    }

    @Override
    protected String getPlanName() {
        return "Basic";
    }
}
