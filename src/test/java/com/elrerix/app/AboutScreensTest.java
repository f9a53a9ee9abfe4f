/*
 * Drives the About screens through Robolectric. The FAQ, policy and partner-program screens must
 * show their HTML string resource as plain text under a fixed toolbar title. The partner and
 * feedback screens compose email through a chooser, and the body gains account lines only when a
 * user is signed in; the feedback screen also has six accordion entries that open one at a time.
 * Every test starts signed out, and tests that need a user install one with updateCurrentUser.
 * chosenEmail consumes the next started activity, so each send click is followed by exactly one
 * read.
 */
package com.elrerix.app;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.elrerix.app.activities.about.FAQActivity;
import com.elrerix.app.activities.about.FeedbackActivity;
import com.elrerix.app.activities.about.PartnerProgramActivity;
import com.elrerix.app.activities.about.PolicyActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import base.ActivityContext;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutScreensTest {

    /**
     * The three arrays are parallel: index i holds the header, container and arrow of entry i+1,
     * and the toggle test walks them together.
     */
    private static final int[] HEADERS = {R.id.faq_1, R.id.faq_2, R.id.faq_3, R.id.faq_4, R.id.faq_5, R.id.faq_6};
    private static final int[] CONTAINERS = {R.id.faq_container_1, R.id.faq_container_2, R.id.faq_container_3,
            R.id.faq_container_4, R.id.faq_container_5, R.id.faq_container_6};
    private static final int[] ARROWS = {R.id.faq_arrow_1, R.id.faq_arrow_2, R.id.faq_arrow_3,
            R.id.faq_arrow_4, R.id.faq_arrow_5, R.id.faq_arrow_6};

    /**
     * Signing out before each test makes every test start with no user, so the account-free email
     * bodies are what each test sees first.
     */
    @Before
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void faqAndPolicyShowTheirHtmlUnderTheirTitles() {
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class).setup().get();
        assertEquals("FAQs", faq.getSupportActionBar().getTitle().toString());
        // The label holds Html.fromHtml of the string resource as plain text, so the expected
        // value is built the same way rather than hard-coded and survives wording changes.
        assertEquals(Html.fromHtml(faq.getString(R.string.content_faq)).toString(), label(faq));

        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class).setup().get();
        assertEquals("Policies", policy.getSupportActionBar().getTitle().toString());
        assertEquals(Html.fromHtml(policy.getString(R.string.content_policy)).toString(), label(policy));
    }

    @Test
    public void partnerProgramComposesEnquiryWithPhoneOnlyWhenSignedIn() {
        PartnerProgramActivity partner = Robolectric.buildActivity(PartnerProgramActivity.class).setup().get();
        assertEquals("Weddie Partner Program", partner.getSupportActionBar().getTitle().toString());
        assertEquals(Html.fromHtml(partner.getString(R.string.partner_program)).toString(), label(partner));

        // With no user signed in, the enquiry body is the fixed text alone.
        partner.findViewById(R.id.join).performClick();
        Intent email = chosenEmail(partner);
        assertArrayEquals(new String[]{"contact@mail.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Weddie - Partner Program Inquiry", email.getStringExtra(Intent.EXTRA_SUBJECT));
        String enquiry = "\nKindly share your contact information. Our team will contact you within 2 working days. \n\n";
        assertEquals(enquiry, email.getStringExtra(Intent.EXTRA_TEXT));

        // Once a user with a phone number is signed in, the same click prefixes a phone line to
        // the enquiry; the user's email does not appear.
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser("u1", "a@b.example", "+911234567890"));
        partner.findViewById(R.id.join).performClick();
        assertEquals("\nPhone Number : +911234567890\n" + enquiry, chosenEmail(partner).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void feedbackEntriesToggleOnlyTheirOwnContainerAndAddOnLinkOpensItsPage() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals("Contact Us", feedback.getSupportActionBar().getTitle().toString());
        // Clicking header i must open container i and turn its arrow to 180 while every other
        // entry stays GONE at 0; a second click closes it again, so each round starts from all
        // entries closed.
        for (int i = 0; i < 6; i++) {
            feedback.findViewById(HEADERS[i]).performClick();
            for (int j = 0; j < 6; j++) {
                boolean open = j == i;
                assertEquals("entry " + (j + 1) + " after click " + (i + 1),
                        open ? View.VISIBLE : View.GONE, feedback.findViewById(CONTAINERS[j]).getVisibility());
                assertEquals(open ? 180f : 0f, feedback.findViewById(ARROWS[j]).getRotation(), 0f);
            }
            feedback.findViewById(HEADERS[i]).performClick();
            assertEquals(View.GONE, feedback.findViewById(CONTAINERS[i]).getVisibility());
            assertEquals(0f, feedback.findViewById(ARROWS[i]).getRotation(), 0f);
        }

        // The add-on link opens a web page with ACTION_VIEW instead of the mail chooser.
        feedback.findViewById(R.id.custom_add_on).performClick();
        Intent page = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://pages.example/custom-advanced-app", page.getDataString());
    }

    @Test
    public void feedbackSendRejectsBlankQueryAndOtherwiseMailsAccountHeaderAndQuery() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        TextView query = feedback.findViewById(R.id.feedbackText);
        // Both empty and whitespace-only text count as blank: the field shows an error and no
        // activity is started.
        for (String blank : new String[]{"", "   \n "}) {
            query.setText(blank);
            feedback.findViewById(R.id.sendEmail).performClick();
            assertEquals("Type your query here.", String.valueOf(query.getError()));
            assertNull(shadowOf(feedback).getNextStartedActivity());
        }

        // With no user, the body is two newlines followed by the query.
        query.setText("Where is my site?");
        feedback.findViewById(R.id.sendEmail).performClick();
        Intent email = chosenEmail(feedback);
        assertArrayEquals(new String[]{"contact@mail.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Weddie", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("\n\nWhere is my site?", email.getStringExtra(Intent.EXTRA_TEXT));

        // A user with an email and an empty phone gets user-id and email lines, then three
        // newlines, then the query; the empty phone adds no line.
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser("u1", "a@b.example", ""));
        feedback.findViewById(R.id.sendEmail).performClick();
        assertEquals("User ID: u1\nEmail Address: a@b.example\n\n\nWhere is my site?",
                chosenEmail(feedback).getStringExtra(Intent.EXTRA_TEXT));

        // With a null email and a phone set, a phone line takes the email line's place.
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser("u2", null, "+911234567890"));
        feedback.findViewById(R.id.sendEmail).performClick();
        assertEquals("User ID: u2\nPhone Number: +911234567890\n\n\nWhere is my site?",
                chosenEmail(feedback).getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Text of the screen's R.id.label view; the about screens are passed in as ActivityContext.
     */
    private static String label(ActivityContext activity) {
        return ((TextView) activity.findViewById(R.id.label)).getText().toString();
    }

    /** The chooser the screen started, and the message/rfc822 send intent inside it. */
    private static Intent chosenEmail(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call reads one start; it
        // must be a chooser titled with label_send wrapping an ACTION_SEND of type message/rfc822.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.label_send), String.valueOf(chooser.getCharSequenceExtra(Intent.EXTRA_TITLE)));
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());
        return email;
    }
}
