/*
 * Collects a user's query and hands it to an email app, and also runs six expandable question rows
 * plus a row that opens a web page. onCreate inflates the layout and calls initViews, which stores
 * the send button and text field in the two fields. onStart then calls setupListeners, which
 * relies on those fields already being set. On send, the typed text is checked, prefixed with the
 * signed-in account's details, and put in a send intent shown through a chooser.
 */
package com.elrerix.app.activities.about;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import base.ActivityContext;
import com.elrerix.app.R;
import com.elrerix.app.WeddieApplication;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.rengwuxian.materialedittext.MaterialEditText;

public class FeedbackActivity extends ActivityContext {
    /**
     * Looked up once in initViews; the send listener reads the text field at click time, so it
     * sends whatever text is present at that moment.
     */
    FloatingActionButton sendButton;
    MaterialEditText feedbackInput;

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
    super.initActivity(savedInstanceState, this);

        setContentView(R.layout.layout_feedback);


        setupToolbar(R.id.app_toolbar, R.string.title_contact_us, true);
        WeddieApplication.logScreen("Feedback");


        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not just once; because a view keeps a single click listener,
        // repeated calls replace the earlier listeners rather than stacking them.
        setupListeners();
    }

    @Override
    public void initViews() {
        sendButton = findViewById(R.id.sendEmail);
        feedbackInput = findViewById(R.id.feedbackText);
        // Places the cursor at the start of the field's text.
        feedbackInput.setSelection(0);
        feedbackInput.setFocusFraction(1f);
    }

    @Override
    public void setupListeners() {
        // Each question row toggles its answer container: a visible container is hidden and its
        // arrow reset to 0 degrees, while anything else (gone or invisible) is shown and its arrow
        // turned to 180 degrees. Example: the first tap on a collapsed row shows the answer and
        // flips the arrow, and a second tap reverses both. Rows 2 to 6 repeat this with their own
        // ids.
        findViewById(R.id.faq_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView arrow = findViewById(R.id.faq_arrow_1);
                if(findViewById(R.id.faq_container_1).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.faq_container_1).setVisibility(View.GONE);
                    arrow.setRotation(0);
                } else {
                    findViewById(R.id.faq_container_1).setVisibility(View.VISIBLE);
                    arrow.setRotation(180);
                }
            }
        });


        findViewById(R.id.faq_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView arrow = findViewById(R.id.faq_arrow_2);
                if(findViewById(R.id.faq_container_2).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.faq_container_2).setVisibility(View.GONE);
                    arrow.setRotation(0);
                } else {
                    findViewById(R.id.faq_container_2).setVisibility(View.VISIBLE);
                    arrow.setRotation(180);
                }
            }
        });


        findViewById(R.id.faq_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView arrow = findViewById(R.id.faq_arrow_3);
                if(findViewById(R.id.faq_container_3).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.faq_container_3).setVisibility(View.GONE);
                    arrow.setRotation(0);
                } else {
                    findViewById(R.id.faq_container_3).setVisibility(View.VISIBLE);
                    arrow.setRotation(180);
                }
            }
        });


        findViewById(R.id.faq_4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView arrow = findViewById(R.id.faq_arrow_4);
                if(findViewById(R.id.faq_container_4).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.faq_container_4).setVisibility(View.GONE);
                    arrow.setRotation(0);
                } else {
                    findViewById(R.id.faq_container_4).setVisibility(View.VISIBLE);
                    arrow.setRotation(180);
                }
            }
        });


        findViewById(R.id.faq_5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView arrow = findViewById(R.id.faq_arrow_5);
                if(findViewById(R.id.faq_container_5).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.faq_container_5).setVisibility(View.GONE);
                    arrow.setRotation(0);
                } else {
                    findViewById(R.id.faq_container_5).setVisibility(View.VISIBLE);
                    arrow.setRotation(180);
                }
            }
        });


        findViewById(R.id.faq_6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView arrow = findViewById(R.id.faq_arrow_6);
                if(findViewById(R.id.faq_container_6).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.faq_container_6).setVisibility(View.GONE);
                    arrow.setRotation(0);
                } else {
                    findViewById(R.id.faq_container_6).setVisibility(View.VISIBLE);
                    arrow.setRotation(180);
                }
            }
        });

        // Opens a fixed web address through an ACTION_VIEW intent, letting the system pick the app
        // that handles it.
        findViewById(R.id.custom_add_on).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://pages.example/custom-advanced-app"));
                startActivity(browserIntent);
            }
        });


        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Trimming makes whitespace-only input count as empty, so "   " shows the
                    // error on the field and returns before any intent is built. An exception here
                    // is only printed, and the send then goes ahead.
                    if (TextUtils.isEmpty(feedbackInput.getText().toString().trim())) {
                        feedbackInput.setError("Type your query here.");
                        return;
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                // The account header holds the user id, then phone and email only when
                // they are non-empty. Example for a user with just an email: "User ID: X\nEmail
                // Address: Y\n\n\n" followed by the query.
                String accountHeader = "";
                try {
                    // Any failure while reading the account keeps the header as built so far, and
                    // the email is still composed and sent.
                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                    if (user != null) {
                        accountHeader += "User ID: " + FirebaseAuth.getInstance().getCurrentUser().getUid();
                        if (user.getPhoneNumber() != null && !TextUtils.isEmpty(user.getPhoneNumber())) {
                            accountHeader += "\nPhone Number: " + FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
                        }
                        if (user.getEmail() != null && !TextUtils.isEmpty(user.getEmail())) {
                            accountHeader += "\nEmail Address: " + FirebaseAuth.getInstance().getCurrentUser().getEmail();
                        }
                        accountHeader += "\n";
                    }
                }
                catch (Exception e) {

                }

                // EXTRA_EMAIL expects an array of recipient addresses; here it holds a single one.
                String[] TO = {"contact@mail.example"};
                Intent emailIntent = new Intent();
                emailIntent.setAction(Intent.ACTION_SEND);
                String title = getString(R.string.label_send);

                emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Weddie");
                // The message/rfc822 type limits the chooser to apps that declare they handle
                // email messages.
                emailIntent.setType("message/rfc822");
                // Two newlines separate the header from the query. When no user is signed in, the
                // header is empty, so the body starts with two newlines, e.g. "\n\nMy question".
                accountHeader = accountHeader + "\n\n";
                emailIntent.putExtra(Intent.EXTRA_TEXT, accountHeader + feedbackInput.getText().toString());

                // A chooser titled with the label_send string is shown even when a default email
                // app exists.
                Intent chooser = Intent.createChooser(emailIntent, title);

                startActivity(chooser);
            }
        });
    }
}
