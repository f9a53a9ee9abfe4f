/*
 * Displays the policy text by rendering an HTML string resource into the label of the layout
 * shared with the FAQ screen; only the toolbar title, the logged screen name and the string
 * resource differ.
 */
package com.elrerix.app.activities.about;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;

import base.ActivityContext;
import com.elrerix.app.R;
import com.elrerix.app.WeddieApplication;
import com.elrerix.app.widgets.LabelView;

public class PolicyActivity extends ActivityContext {
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
    super.initActivity(savedInstanceState, this);

        setContentView(R.layout.layout_policy_faq);
        setupToolbar(R.id.app_toolbar, R.string.title_policy, true);
        WeddieApplication.logScreen("Policies");
        LabelView labelView = findViewById(R.id.label);
        labelView.setText(Html.fromHtml(getString(R.string.content_policy)));
    }
}
