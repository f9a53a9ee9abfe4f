/*
 * Tests the custom-domain flow from invitation details through the availability check, the review
 * of link options and payment, handing each screen's result back to its caller by hand. Setup and
 * teardown are borrowed from an UpgradesTest instance, and static helpers come from
 * InvitationDetailsTest and UpgradesTest. A local DomainApiServer reports one name as taken, and
 * the domain.api system property points the check at it. Availability checks finish
 * asynchronously, so tests wait for the check button to re-enable before reading the resulting
 * dialog.
 */
package com.elrerix.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.elrerix.app.activities.invitation.InvitationDetailsActivity;
import com.elrerix.app.activities.invitation.domain.ReviewDomainDetailsActivity;
import com.elrerix.app.activities.invitation.domain.SelectDomainActivity;
import com.elrerix.app.activities.upgrade.UpgradeCustomDomainActivity;
import com.elrerix.app.fragments.OrdersFragment;
import com.elrerix.app.models.OrderItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import servers.DomainApiServer;

import static com.elrerix.app.InvitationDetailsTest.*;
import static com.elrerix.app.UpgradesTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DomainTest {
    /**
     * Delegating to an UpgradesTest instance runs its setup and teardown around each test here;
     * setUp calls it first and tearDown also stops the domain server.
     */
    private final UpgradesTest upgrades = new UpgradesTest();
    private DomainApiServer domainServer;

    @Before
    public void setUp() throws Exception {
        upgrades.setUp();
        domainServer = new DomainApiServer("taken-domain.com");
        System.setProperty("domain.api", domainServer.getBaseUrl());
    }

    @After
    public void tearDown() {
        upgrades.tearDown();
        domainServer.stop();
    }

    /**
     * Types the name and starts a check, returning the same activity so callers can hold it in a
     * final local for waitFor lambdas.
     */
    private static SelectDomainActivity checkAvailability(SelectDomainActivity select, String name) throws Exception {
        ((EditText) select.findViewById(R.id.domain_name)).setText(name);
        select.findViewById(R.id.check_availability).performClick();
        return select;
    }

    @Test
    public void customDomainChainFromDetailsToLinkedRequest() throws Exception {
        // The order carries a video add-on with its GST so the end can show the domain purchase
        // leaves that amount untouched.
        OrderItem basic = order(1);
        basic.createVideo = true;
        basic.videoGSTInPaisa = 1782;
        InvitationDetailsActivity details = details(basic);
        details.findViewById(R.id.link_custom_domain).performClick();
        // Details starts the selection for result with request code 6691; review and payment both
        // use 6692.
        ShadowActivity.IntentForResult selecting = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(6691, selecting.requestCode);

        final SelectDomainActivity select = Robolectric.buildActivity(SelectDomainActivity.class, selecting.intent).setup().get();
        // The domain field is prefilled from the order, without a suffix.
        assertEquals("rajk-weds-priya", text(select, R.id.domain_name));
        select.findViewById(R.id.check_availability).performClick();
        // The check runs in the background and re-enables its button when done, so the dialog is
        // read only after that.
        waitFor(() -> select.findViewById(R.id.check_availability).isEnabled());
        Dialog congrats = ShadowDialog.getLatestDialog();
        assertEquals("Congrats", viewText(congrats.findViewById(R.id.title)));
        // Accepting Congrats finishes selection with the prefilled name plus ".com" in the
        // "domain" extra.
        congrats.findViewById(R.id.button_accept).performClick();
        assertTrue(select.isFinishing());
        assertEquals("rajk-weds-priya.com", shadowOf(select).getResultIntent().getStringExtra("domain"));

        // Handing the selection result back makes details open the review screen for result.
        returnResult(details, selecting, select);
        ShadowActivity.IntentForResult reviewing = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(6692, reviewing.requestCode);
        ReviewDomainDetailsActivity review = Robolectric.buildActivity(ReviewDomainDetailsActivity.class, reviewing.intent).setup().get();
        // Option 2 then continue starts payment with 6692, the same code the review itself was
        // started with.
        review.findViewById(R.id.option_2).performClick();
        review.findViewById(R.id.continue_to_pay).performClick();
        ShadowActivity.IntentForResult paying = shadowOf(review).getNextStartedActivityForResult();
        assertEquals(6692, paying.requestCode);

        // The shown price is option 2's 179900 paisa / 100 = 1799.00; the payment id becomes the
        // stored razorPayDomainId.
        UpgradeCustomDomainActivity upgrade = payAndCapture(UpgradeCustomDomainActivity.class, paying, "pay_domain", true);
        assertEquals("₹ 1799.00", text(upgrade, R.id.final_price));
        OrderItem stored = saved("ord1");
        assertTrue(stored.createCustomDomain);
        assertEquals("rajk-weds-priya.com", stored.domainName);
        assertEquals(1, stored.domainCreationStatus);
        assertEquals("pay_domain", stored.razorPayDomainId);
        // The domain purchase leaves the video add-on's GST as it was.
        assertEquals(1782f, stored.videoGSTInPaisa, 0.01f);

        // Results unwind in order: payment back to review finishes it, then review back to details
        // flags orders for refresh, toasts, and shows the option 2 status and the domain.
        returnResult(review, paying, upgrade);
        assertTrue(review.isFinishing());
        returnResult(details, reviewing, review);
        assertTrue(OrdersFragment.needsRefresh);
        assertEquals("Your request for Custom Domain Name is received. Thank you!", ShadowToast.getTextOfLatestToast());
        assertEquals("Processing (Option 2)", text(details, R.id.domain_status));
        assertEquals("rajk-weds-priya.com", text(details, R.id.domain_name));
    }

    @Test
    public void selectDomainChecks() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectDomainActivity.class).putExtra("order", order(2));
        SelectDomainActivity select = Robolectric.buildActivity(SelectDomainActivity.class, intent).setup().get();

        // Whitespace-only input sets the required-field error on the field and shows no dialog.
        checkAvailability(select, "  ");
        assertEquals("This field is required. ", ((EditText) select.findViewById(R.id.domain_name)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());

        // Too short, an underscore, or more than one dot are each rejected with a dialog, and the
        // button stays enabled since no check is left running.
        for (String invalid : new String[]{"ab", "raj_priya", "raj.priya.in"}) {
            checkAvailability(select, invalid);
            assertTrue(invalid, dialogMessage().startsWith("Enter a valid domain name"));
            assertTrue(select.findViewById(R.id.check_availability).isEnabled());
        }

        // While a check runs the progress view shows and back is ignored.
        final SelectDomainActivity checking = checkAvailability(select, "www.Taken-Domain.com");
        assertTrue(shown(checking, R.id.progress_view));
        checking.onBackPressed();
        assertFalse(checking.isFinishing());
        waitFor(() -> checking.findViewById(R.id.check_availability).isEnabled());
        // The taken answer gives the not-available message and hides the progress view.
        assertEquals("The domain you selected is not available. Please try a different domain name for your website.", dialogMessage());
        assertFalse(shown(checking, R.id.progress_view));

        // A check the API refuses is a failure, not a taken domain
        System.setProperty("domain.api", domainServer.getBaseUrl() + "/refused");
        // The refused endpoint must give the could-not-be-checked message, not the taken one; with
        // no check running, back now finishes.
        checkAvailability(checking, "free-domain");
        waitFor(() -> checking.findViewById(R.id.check_availability).isEnabled());
        assertTrue(dialogMessage().startsWith("The availability of the domain could not be checked"));
        checking.onBackPressed();
        assertTrue(checking.isFinishing());
    }

    @Test
    public void reviewOptionsActAsRadioButtons() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReviewDomainDetailsActivity.class)
                .putExtra("order", order(1)).putExtra("domain", "raj-weds-priya.com");
        ReviewDomainDetailsActivity review = Robolectric.buildActivity(ReviewDomainDetailsActivity.class, intent).setup().get();
        CompoundButton one = review.findViewById(R.id.option_1), two = review.findViewById(R.id.option_2), three = review.findViewById(R.id.option_3);
        // Option 3 starts checked; continue then carries option 1, 2 or 3 at 129900, 179900 or
        // 199900 paisa.
        assertTrue(!one.isChecked() && !two.isChecked() && three.isChecked());
        assertOption(review, 3, 199900f);
        one.performClick();
        assertTrue(one.isChecked() && !two.isChecked() && !three.isChecked());
        assertOption(review, 1, 129900f);
        two.performClick();
        assertTrue(!one.isChecked() && two.isChecked() && !three.isChecked());
        assertOption(review, 2, 179900f);
        // Unchecking falls back to option 3, which cannot itself be unchecked.
        two.performClick();
        assertTrue(!one.isChecked() && !two.isChecked() && three.isChecked());
        three.performClick();
        assertTrue(three.isChecked());

        // Back asks for confirmation first: cancel keeps the screen, accept finishes it.
        review.onBackPressed();
        assertFalse(review.isFinishing());
        assertTrue(dialogMessage().startsWith("If you don't link your website with the Custom Domain"));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_cancel).performClick();
        assertFalse(review.isFinishing());
        review.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_accept).performClick();
        assertTrue(review.isFinishing());
    }

    /**
     * Clicks continue and checks the next started activity is the payment screen, with an order
     * holding the option, its exact price in paisa and the domain passed to the review.
     */
    private static void assertOption(Activity review, int option, float priceInPaisa) {
        review.findViewById(R.id.continue_to_pay).performClick();
        Intent next = shadowOf(review).getNextStartedActivity();
        assertEquals(UpgradeCustomDomainActivity.class.getName(), next.getComponent().getClassName());
        OrderItem order = next.getParcelableExtra("order");
        assertEquals(option, order.domainCreationOption);
        assertEquals(priceInPaisa, order.domainPriceInPaisa, 0f);
        assertEquals("raj-weds-priya.com", order.domainName);
    }

    /**
     * Dialog views are read through this cast, unlike the imported text helper, which takes an
     * activity.
     */
    private static String viewText(View view) {
        return ((android.widget.TextView) view).getText().toString();
    }
}
