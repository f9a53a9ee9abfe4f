/*
 * Robolectric tests build InvitationDetailsActivity from a fixture OrderItem and check which
 * sections it shows, the texts it derives and the intents its buttons start. The cases cover free,
 * paid, domain, video and cashback orders. order builds the fixture, and details wraps it in the
 * launch intent and runs the full lifecycle. Small helpers read visibility, text, the latest
 * dialog's message and the next started intent. Each case changes fields of one OrderItem and
 * calls details again, so every assertion reads a new activity built from the current values.
 * setCashbackFlag sets the cashback_offer default in Firebase Remote Config and waits for it
 * before the activity is built.
 */
package com.elrerix.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elrerix.app.activities.about.FAQActivity;
import com.elrerix.app.activities.about.FeedbackActivity;
import com.elrerix.app.activities.invitation.InvitationDetailsActivity;
import com.elrerix.app.activities.invitation.cashback.CashbackActivity;
import com.elrerix.app.activities.view.ViewBasicWebsiteActivity;
import com.elrerix.app.activities.view.ViewPremiumWebsiteActivity;
import com.elrerix.app.models.OrderItem;
import com.elrerix.app.models.sub_model.OrderDataItem;
import com.elrerix.app.widgets.youtube.YouTubeActivity;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InvitationDetailsTest {

    /**
     * Returns a new order on each call, so one test's changes never reach another. For planText, 0
     * is Free, 1 is Basic and any other value is Premium. Version 40 is the default, which the
     * version rules accept, and no refund or visits are set.
     */
    static OrderItem order(int plan) {
        OrderItem order = new OrderItem();
        order.orderId = "ord1";
        order.userId = "user1";
        order.plan = plan;
        order.planText = plan == 0 ? "Free" : plan == 1 ? "Basic" : "Premium";
        order.themeName = "Floral Bloom";
        order.appVersionCode = 40;
        order.razorPayOrderId = "pay_order";
        order.orderPriceInPaisa = 9900;
        order.totalPriceWithGST = "₹ 99.00";
        order.orderDataItem = new OrderDataItem();
        order.orderDataItem.groomShortName = "Raj K.";
        order.orderDataItem.brideShortName = "Priya";
        return order;
    }

    /**
     * Each call builds a separate activity from the order's current field values.
     */
    static InvitationDetailsActivity details(OrderItem order) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvitationDetailsActivity.class);
        intent.putExtra("order", order);
        intent.putExtra("success_page", 1);
        return Robolectric.buildActivity(InvitationDetailsActivity.class, intent).setup().get();
    }

    static boolean shown(Activity activity, int id) {
        // Throws NullPointerException if the id is not in the inflated layout.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads only the most recent dialog, so it must be called right after the click that should
     * open one.
     */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }

    private static Intent clickAndGetStarted(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Returns null when the click started nothing. Tests check blocked actions that way with
        // assertNull.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void setCashbackFlag(boolean enabled) {
        // setDefaultsAsync finishes on a Task.
        Task<Void> task = FirebaseRemoteConfig.getInstance()
                .setDefaultsAsync(Collections.<String, Object>singletonMap("cashback_offer", enabled));
        // The loop idles the main looper and sleeps 10 ms, up to 500 times (about 5 s), so the
        // task's completion can run. If the task never completes, the loop just ends and the test
        // carries on.
        for (int i = 0; i < 500 && !task.isComplete(); i++) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(10); } catch (InterruptedException ignored) { }
        }
    }

    @Test
    public void freePlanRules() {
        OrderItem free = order(0);
        // Twenty visits is still within the free limit, so the status reads 20 / 20 and the order
        // stays active.
        free.visitCounter = 20;
        InvitationDetailsActivity a = details(free);
        assertEquals("Active (20 / 20 Guests)", text(a, R.id.order_status));
        assertTrue(text(a, R.id.free_order_warning).contains("will be deleted after 20 recipients"));
        assertTrue(shown(a, R.id.free_order_warning_container) && shown(a, R.id.free_upgrade_container));
        // Every paid-only section stays hidden on the Free plan.
        for (int id : new int[]{R.id.rate_app_container, R.id.invoice_container, R.id.custom_domain_container,
                R.id.add_video_container, R.id.custom_add_on_container, R.id.offer_container, R.id.refund_container}) {
            assertFalse(shown(a, id));
        }
        // No payment exists on this branch, so a fixed text replaces the payment id.
        assertEquals("Not Applicable", text(a, R.id.payment_id));
        a.findViewById(R.id.invitation_details).performClick();
        assertTrue(dialogMessage().contains("not available for the FREE Plan"));
        a.findViewById(R.id.link_custom_domain).performClick();
        assertEquals("This option is not available for Free Plan.", dialogMessage());

        // One visit past the limit disables the invitation and changes the warning text.
        free.visitCounter = 21;
        a = details(free);
        assertEquals("Limit Exceeded. Invitation Disabled.", text(a, R.id.order_status));
        assertTrue(text(a, R.id.free_order_warning).contains("FREE Limit is reached"));

        // A non-zero overrideVisitCounter takes the paid branch, but plan 0 keeps domain, offer, refund hidden.
        free.overrideVisitCounter = 1;
        free.totalRefundInPaisa = 500;
        // The flag is on, so the hidden offer below comes from the plan, not from the flag.
        setCashbackFlag(true);
        a = details(free);
        assertEquals("Active", text(a, R.id.order_status));
        // The paid branch shows the stored payment order id in place of Not Applicable.
        assertEquals("pay_order", text(a, R.id.payment_id));
        assertTrue(!shown(a, R.id.free_upgrade_container) && !shown(a, R.id.free_order_warning_container));
        assertTrue(shown(a, R.id.rate_app_container) && shown(a, R.id.invoice_container) && shown(a, R.id.add_video_container));
        assertTrue(!shown(a, R.id.custom_domain_container) && !shown(a, R.id.offer_container) && !shown(a, R.id.refund_container));
    }

    @Test
    public void paidPlanRefundCashbackAndVersionRules() {
        // With the flag on, a plain paid order with no refund shows the offer section.
        setCashbackFlag(true);
        OrderItem basic = order(1);
        InvitationDetailsActivity a = details(basic);
        assertEquals("Active", text(a, R.id.order_status));
        assertTrue(shown(a, R.id.custom_domain_container) && shown(a, R.id.custom_domain));
        assertTrue(!shown(a, R.id.domain_name_container) && !shown(a, R.id.video_details));
        // The suggested address matches the short names "Raj K." and "Priya", lowercased with the
        // space and dot dropped.
        assertTrue(text(a, R.id.domain_details).contains("www.rajk-weds-priya.com"));
        assertTrue(shown(a, R.id.offer_container) && !shown(a, R.id.refund_container));

        // 2500 paisa is ₹ 25.00. A refund hides the offer and shows the refund section in its
        // place.
        basic.totalRefundInPaisa = 2500;
        a = details(basic);
        assertTrue(!shown(a, R.id.offer_container) && shown(a, R.id.refund_container));
        assertEquals("₹ 25.00", text(a, R.id.order_refund));

        // An order whose source is Website hides both sections, even with a refund present.
        basic.orderSource = "Website";
        a = details(basic);
        assertTrue(!shown(a, R.id.offer_container) && !shown(a, R.id.refund_container));

        basic.orderSource = null;
        // Version code 36 hides both sections and blocks the invoice download. Instead, a dialog
        // asks for version 1.3.7 or above, while the default 40 passes.
        basic.appVersionCode = 36;
        a = details(basic);
        assertTrue(!shown(a, R.id.offer_container) && !shown(a, R.id.refund_container));
        assertNull(clickAndGetStarted(a, R.id.download_invoice));
        assertTrue(dialogMessage().contains("Version 1.3.7 and above"));

        // The flag hides only the offer; a refund stays.
        setCashbackFlag(false);
        basic.appVersionCode = 40;
        a = details(basic);
        assertTrue(!shown(a, R.id.offer_container) && shown(a, R.id.refund_container));
        // With no refund and the flag off, both sections stay hidden.
        basic.totalRefundInPaisa = 0;
        a = details(basic);
        assertTrue(!shown(a, R.id.offer_container) && !shown(a, R.id.refund_container));
        // At version 40 the invoice button opens an invoice URL built from the order id.
        assertEquals("https://weddingsite.example/invoice/ord1", clickAndGetStarted(a, R.id.download_invoice).getDataString());
    }

    @Test
    public void domainStatusesDecideTheLinks() {
        OrderItem premium = order(2);
        // A Premium order with a custom domain already requested under option 2. Only the status
        // varies in the loop.
        premium.createCustomDomain = true;
        premium.domainName = "rajk-weds-priya.com";
        premium.domainCreationOption = 2;
        String[] labels = {"Processing (Option 2)", "Website Linked (Option 2)", "Rejected (Option 2)"};
        // Statuses 1 to 3 are checked in turn. Only status 2 points every link at the custom
        // domain; the others keep the hosted URL built from the order id.
        for (int status = 1; status <= 3; status++) {
            premium.domainCreationStatus = status;
            InvitationDetailsActivity a = details(premium);
            assertEquals(labels[status - 1], text(a, R.id.domain_status));
            assertEquals("Nuptio Domain Name Add-on", text(a, R.id.domain_title));
            assertTrue(shown(a, R.id.domain_name_container) && !shown(a, R.id.custom_domain));
            String link = status == 2 ? "https://rajk-weds-priya.com" : "https://weddingsite.example/ord1";
            assertEquals(link, clickAndGetStarted(a, R.id.view_invitation).getDataString());
            // The share button starts a chooser, and its wrapped EXTRA_INTENT text ends with a
            // newline and the link.
            Intent share = clickAndGetStarted(a, R.id.share_invitation).getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + link));
            // Copying must put the same link on the clipboard as the view and share actions use.
            a.findViewById(R.id.copy_link).performClick();
            ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            // With a domain already requested, the link option answers with a dialog.
            a.findViewById(R.id.link_custom_domain).performClick();
            assertTrue(dialogMessage().startsWith("You've already opted for a Custom Domain Name."));
        }
    }

    @Test
    public void videoStatusesShowShareAndViewOnlyWhenFulfilled() {
        OrderItem basic = order(1);
        basic.createVideo = true;
        // A videoId of 0 is expected to show as the Classic design, and express delivery as
        // Express Delivery.
        basic.videoId = 0;
        basic.expressDelivery = true;
        basic.orderDataItem.videoUrl = "https://www.youtube.com/watch?v=VTOZkSyGWb4";
        String[] labels = {"Processing", "Wedding Video Created", "Rejected"};
        for (int status = 1; status <= 3; status++) {
            basic.videoCreationStatus = status;
            InvitationDetailsActivity a = details(basic);
            assertTrue(shown(a, R.id.video_details) && !shown(a, R.id.add_video_container));
            assertEquals("Classic", text(a, R.id.video_design));
            assertEquals("Express Delivery", text(a, R.id.video_delivery));
            assertEquals(labels[status - 1], text(a, R.id.video_status));
            // The share and view buttons show only for status 2. Only then are they clicked.
            assertEquals(status == 2, shown(a, R.id.share_video));
            assertEquals(status == 2, shown(a, R.id.view_video));
            if (status == 2) {
                // Viewing opens the in-app YouTubeActivity, and the share text ends with the
                // stored video URL.
                Intent video = clickAndGetStarted(a, R.id.view_video);
                assertEquals(YouTubeActivity.class.getName(), video.getComponent().getClassName());
                Intent share = clickAndGetStarted(a, R.id.share_video).getParcelableExtra(Intent.EXTRA_INTENT);
                assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(basic.orderDataItem.videoUrl));
            }
        }
    }

    @Test
    public void actionsOfTheDetailsScreen() {
        InvitationDetailsActivity a = details(order(1));
        Intent view = clickAndGetStarted(a, R.id.invitation_details);
        // A Basic order opens the basic website viewer, carrying the same order id.
        assertEquals(ViewBasicWebsiteActivity.class.getName(), view.getComponent().getClassName());
        assertEquals("ord1", ((OrderItem) view.getParcelableExtra("order")).orderId);
        assertTrue(shown(a, R.id.custom_add_on_container));
        // The live video option opens a fixed external page.
        assertEquals("https://pages.razorpay.com/invitation-custom-advanced-app", clickAndGetStarted(a, R.id.live_video).getDataString());
        assertEquals(FAQActivity.class.getName(), clickAndGetStarted(a, R.id.faqs).getComponent().getClassName());
        assertEquals(FeedbackActivity.class.getName(), clickAndGetStarted(a, R.id.get_help).getComponent().getClassName());
        Intent shareApp = clickAndGetStarted(a, R.id.share_app);
        assertEquals(Intent.ACTION_CHOOSER, shareApp.getAction());
        assertEquals(a.getString(R.string.share_app_content),
                ((Intent) shareApp.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // Rate app starts the store only when an app can take market://
        assertNull(clickAndGetStarted(a, R.id.rate_app));
        // Registering a ResolveInfo for the market intent in the shadow package manager makes it
        // resolvable. After that, the same click starts it.
        Intent market = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=" + a.getPackageName()));
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(market, new android.content.pm.ResolveInfo());
        assertEquals(market.getData(), clickAndGetStarted(a, R.id.rate_app).getData());

        a = details(order(2));
        // A Premium order opens the premium viewer.
        assertEquals(ViewPremiumWebsiteActivity.class.getName(), clickAndGetStarted(a, R.id.invitation_details).getComponent().getClassName());

        Intent none = new Intent(RuntimeEnvironment.getApplication(), InvitationDetailsActivity.class);
        // Without the order extra, the activity finishes during setup.
        assertTrue(Robolectric.buildActivity(InvitationDetailsActivity.class, none).setup().get().isFinishing());
    }

    @Test
    public void cashbackFromTheOffer() {
        setCashbackFlag(true);
        OrderItem basic = order(1);
        // Order ₹1,000 and video ₹200, both in paisa, are the inputs to the expected total
        // cashback.
        basic.orderPriceInPaisa = 100000;
        basic.videoPriceInPaisa = 20000;
        Intent cashbackIntent = clickAndGetStarted(details(basic), R.id.offer_details);
        assertEquals(CashbackActivity.class.getName(), cashbackIntent.getComponent().getClassName());
        CashbackActivity cashback = Robolectric.buildActivity(CashbackActivity.class, cashbackIntent).setup().get();
        assertEquals("Total Cashback : ₹ 180.00", text(cashback, R.id.cashback_value));
        assertNull(clickAndGetStarted(cashback, R.id.rate_app));

        // sendEmail starts a chooser. Its wrapped intent carries the support address and a body
        // with the user, invitation and payment ids.
        Intent email = clickAndGetStarted(cashback, R.id.sendEmail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@mail.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body.contains("User ID: user1") && body.contains("Invitation ID: ord1") && body.contains("Payment ID: pay_order"));
    }
}
