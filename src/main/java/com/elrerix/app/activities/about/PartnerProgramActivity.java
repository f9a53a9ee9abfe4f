/*
 * Shows the partner program description, rendered from an HTML string resource, and a join button
 * that opens an email chooser with a prefilled inquiry. The click builds the body from an optional
 * phone line for a signed-in user, followed by a fixed request for contact details. It sends this
 * as a message/rfc822 intent to a single recipient.
 */
package com.elrerix.app.activities.about;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import base.ActivityContext;
import com.elrerix.app.R;
import com.elrerix.app.WeddieApplication;
import com.elrerix.app.widgets.LabelView;
import com.google.firebase.auth.FirebaseAuth;

public class PartnerProgramActivity extends ActivityContext {
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
    super.initActivity(savedInstanceState, this);

        setContentView(R.layout.layout_partner_program);
        // No title resource is passed (-1); the title is set from a literal string on the next
        // line instead.
        setupToolbar(R.id.app_toolbar, -1, true);
        setToolbarTitle("Weddie Partner Program");
        WeddieApplication.logScreen("Weddie Partner Program");
        LabelView labelView = findViewById(R.id.label);
        // Html.fromHtml turns the resource's markup into styled text for the label.
        labelView.setText(Html.fromHtml(getString(R.string.partner_program)));

        findViewById(R.id.join).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String body = "";
                try {
                    // Without a signed-in user the phone line is left out, so the body begins with
                    // the fixed request text.
                    if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                        body += "\nPhone Number : " + FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber() + "\n";
                    }
                }
                catch (Exception e) {
                }
                String[] TO = {"contact@mail.example"};
                Intent emailIntent = new Intent();
                emailIntent.setAction(Intent.ACTION_SEND);

                String title = getString(R.string.label_send);

                emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Weddie - Partner Program Inquiry");
                emailIntent.setType("message/rfc822");

                body += "\nKindly share your contact information. Our team will contact you within 2 working days. ";

                body = body + "\n\n";
                emailIntent.putExtra(Intent.EXTRA_TEXT, body);

                Intent chooser = Intent.createChooser(emailIntent, title);

                startActivity(chooser);
            }
        });
    }
}
