package com.elrerix.app.activities.view;

import constants.PlanConstants;
import website.OrderActivity;

/**
 * Read-only view of a Premium plan order; OrderActivity uses the mode and plan type.
 */
public class ViewPremiumWebsiteActivity extends OrderActivity {

    @Override
    public ActivityMode getActivityMode() {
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
