/*
 * Displays the FAQ text by rendering an HTML string resource into the label of a layout it shares
 * with the policy screen, after setting up a toolbar titled from a string resource and logging the
 * screen name.
 */
package com.elrerix.app.activities.about;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;

import base.ActivityContext;
import com.elrerix.app.R;
import com.elrerix.app.WeddieApplication;
import com.elrerix.app.widgets.LabelView;

public class FAQActivity extends ActivityContext {
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
    super.initActivity(savedInstanceState, this);

        setContentView(R.layout.layout_policy_faq);
        setupToolbar(R.id.app_toolbar, R.string.title_faq, true);
        WeddieApplication.logScreen("FAQs");
        LabelView labelView = findViewById(R.id.label);
        labelView.setText(Html.fromHtml(getString(R.string.content_faq)));
    }
}
