/*
 * Fixes the inherited order screen to create mode with the FREE plan type and plan name "Free";
 * the other create screens differ only in plan.
 */
package com.elrerix.app.activities.create;

import constants.PlanConstants;
import order.OrderActivity;

public class CreateFreeWebsiteActivity extends OrderActivity {
    @Override
    public ActivityMode getMode() {
        return ActivityMode.CREATE;
    }
    @Override
    public PlanConstants.PlanType getPlanType() {
        return PlanConstants.PlanType.FREE;
    }
    @Override
    protected String getPlanName() {
        return "Free";
    }
}
