/*
 * Robolectric tests drive the main screen WeddieActivity through its pricing carousel, the results
 * of plan selection, and its shortcut views and menu. Before each test, setUp signs out of
 * Firebase Auth, clears the database root and builds a fully set-up activity. The helpers read the
 * ViewPager's adapter as a CardProvider to reach each plan card, and they pull the next started
 * intent off the activity's shadow. A result flow is finished by handing a result back with
 * receiveResult. Each read takes one queued intent off the shadow, so the order of clicks and
 * reads matters.
 */
package com.elrerix.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elrerix.app.activities.about.FAQActivity;
import com.elrerix.app.activities.about.PolicyActivity;
import com.elrerix.app.activities.about.PartnerProgramActivity;
import com.elrerix.app.activities.create.CreateBasicWebsiteActivity;
import com.elrerix.app.activities.create.CreateFreeWebsiteActivity;
import com.elrerix.app.activities.create.CreatePremiumWebsiteActivity;
import com.elrerix.app.activities.video.PremiumVideoShowcaseActivity;
import com.elrerix.app.activities.video.VideoShowcaseActivity;
import com.elrerix.app.fragments.HomeFragment;
import com.elrerix.app.fragments.OrdersFragment;
import com.elrerix.app.models.OrderItem;
import com.elrerix.app.widgets.youtube.YouTubeActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import carousel.CardScaleListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The activity under test is rebuilt in setUp, so the views and intents from one test do not
     * carry into the next.
     */
    private WeddieActivity weddie;

    @Before
    public void setUp() {
        // Signing out before the activity is built makes each test start with no user. The first,
        // signed-out case of finishedOrderSwitchesToOrdersOnlyWhenSignedIn relies on this.
        FirebaseAuth.getInstance().signOut();
        // Writing null at the root reference removes database data left by an earlier test.
        FirebaseDatabase.getInstance().getReference().setValue(null);
        weddie = Robolectric.buildActivity(WeddieActivity.class).setup().get();
        // Lets work posted during startup run before any assertion reads the views.
        idle();
    }

    private static void idle() {
        // Runs the main-looper tasks and animations that fall due within the next 500 ms of
        // simulated time. The scale animations asserted after setScaleEnabled are expected to
        // finish inside this window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private ViewPager pager() {
        return weddie.findViewById(R.id.view_pager);
    }

    private CardView card(int position) {
        // Requires the pager's adapter to implement CardScaleListener.CardProvider, or the cast
        // throws ClassCastException.
        return ((CardScaleListener.CardProvider) pager().getAdapter()).cardAt(position);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private ShadowActivity.IntentForResult select(int position) {
        // Clicks the card's own select button, then pops the intent that click started for a
        // result. Each call takes one intent, so a second select must not happen before the first
        // one is read.
        card(position).findViewById(R.id.select_option).performClick();
        return shadowOf(weddie).getNextStartedActivityForResult();
    }

    private String next() {
        // If the last click started nothing, the chained calls throw NullPointerException and the
        // test fails.
        return shadowOf(weddie).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void pricingCarouselShowsThreePlansAndScalesCardsWithTheSwipe() {
        ViewPager pager = pager();
        // There are three plans, and the pager starts on the middle one, Basic. With an offscreen
        // limit of 3, all cards stay created, so card(0) to card(2) can each be reached.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, pager.getOffscreenPageLimit());

        CardView free = card(0), basic = card(1), premium = card(2);
        assertEquals(weddie.getString(R.string.pricing_free), text(free, R.id.title_view));
        // The Free card hides its price view and uses the badge for the guest limit.
        assertEquals(View.GONE, free.findViewById(R.id.price).getVisibility());
        assertEquals("20 Guest Limit", text(free, R.id.badge));
        assertEquals(Html.fromHtml(weddie.getString(R.string.info_free)).toString(), text(free, R.id.description));
        assertEquals("Available Immediately", text(free, R.id.delivery_date));
        assertEquals(weddie.getString(R.string.pricing_basic), text(basic, R.id.title_view));
        assertEquals("₹ 49.00 (INR)", text(basic, R.id.price));
        assertEquals(View.VISIBLE, basic.findViewById(R.id.price).getVisibility());
        // Basic is the only plan with an empty badge.
        assertEquals("", text(basic, R.id.badge));
        assertEquals(Html.fromHtml(weddie.getString(R.string.info_basic)).toString(), text(basic, R.id.description));
        assertEquals(weddie.getString(R.string.pricing_premium), text(premium, R.id.title_view));
        assertEquals("₹ 99.00 (INR)", text(premium, R.id.price));
        assertEquals("Most Popular", text(premium, R.id.badge));
        assertEquals(Html.fromHtml(weddie.getString(R.string.info_premium)).toString(), text(premium, R.id.description));

        // Resting on Basic: the current card is raised and scaled up, the next one is not.
        float base = ((CardScaleListener.CardProvider) pager.getAdapter()).getBaseElevation();
        // A positive base is required, or every elevation check below would compare zero with
        // zero.
        assertTrue(base > 0);
        // The resting card sits at eight times the base, that is base plus 7 × base. The swipe
        // blends elevation across this 7 × base span.
        assertEquals(8 * base, basic.getCardElevation(), 0.01f);
        assertEquals(8 * base, basic.getMaxCardElevation(), 0.01f);
        assertEquals(1.1f, basic.getScaleX(), 0.001f);
        assertEquals(base, premium.getCardElevation(), 0.01f);
        assertEquals(1f, premium.getScaleY(), 0.001f);

        // A quarter swipe towards Premium trades elevation and scale between the two cards.
        assertTrue(pager.beginFakeDrag());
        // One page of scroll equals the content width plus the page margin, so a fraction of it
        // moves the pager by exactly that fraction of a page.
        float page = pager.getWidth() - pager.getPaddingLeft() - pager.getPaddingRight() + pager.getPageMargin();
        // A negative dx moves toward Premium by an offset of 0.25, and the expected values blend
        // linearly. Basic: scale 1.1 − 0.1 × 0.25 = 1.075, elevation base + 7 × base × 0.75 = 6.25
        // × base. Premium: scale 1 + 0.1 × 0.25 = 1.025, elevation base + 7 × base × 0.25 = 2.75 ×
        // base.
        pager.fakeDragBy(-page / 4f);
        assertEquals(1.075f, basic.getScaleX(), 0.002f);
        assertEquals(6.25f * base, basic.getCardElevation(), 0.05f * base);
        assertEquals(1.025f, premium.getScaleY(), 0.002f);
        assertEquals(2.75f * base, premium.getCardElevation(), 0.05f * base);
        // Swiping back part of the way reverses the roles.
        pager.fakeDragBy(page * 0.15f);
        // The net offset is now 0.25 − 0.15 = 0.10, so Basic scales to 1.1 − 0.1 × 0.1 = 1.09 and
        // Premium to 1 + 0.01 = 1.01.
        assertEquals(1.09f, basic.getScaleX(), 0.002f);
        assertEquals(1.01f, premium.getScaleX(), 0.002f);
        // Ending the drag lets the pager settle, and idle runs the settle so the current item is
        // stable before the listener checks.
        pager.endFakeDrag();
        idle();

        // setScaleEnabled animates the current card only when the flag flips.
        CardScaleListener listener = new CardScaleListener(pager, (CardScaleListener.CardProvider) pager.getAdapter());
        CardView current = card(pager.getCurrentItem());
        // The scale is reset by hand so that any later change can only come from the listener.
        current.setScaleX(1f);
        listener.setScaleEnabled(false);
        idle();
        assertEquals(1f, current.getScaleX(), 0.001f);
        // Enabling after a disable animates the current card up to the full 1.1.
        listener.setScaleEnabled(true);
        idle();
        assertEquals(1.1f, current.getScaleX(), 0.001f);
        current.setScaleX(1f);
        // A repeated true, with the card back at 1, leaves it at 1, so no animation runs while the
        // flag stays the same.
        listener.setScaleEnabled(true);
        idle();
        assertEquals(1f, current.getScaleX(), 0.001f);
        current.setScaleX(1.05f);
        // Disabling from 1.05 animates the card back down to 1.
        listener.setScaleEnabled(false);
        idle();
        assertEquals(1f, current.getScaleX(), 0.001f);
    }

    @Test
    public void eachPlanOpensItsCreateScreenAndAnUpgradeRelaunchesPremium() {
        // Each select takes its own intent, so these two reads check Free and Basic independently.
        assertEquals(CreateFreeWebsiteActivity.class.getName(), select(0).intent.getComponent().getClassName());
        assertEquals(CreateBasicWebsiteActivity.class.getName(), select(1).intent.getComponent().getClassName());
        // A fresh Free request, because the two above were already taken off the queue.
        // receiveResult below finds the request by this intent.
        ShadowActivity.IntentForResult free = select(0);

        OrderItem order = new OrderItem();
        order.orderId = "order-7";
        Intent upgrade = new Intent().putExtra("order", order).putExtra("position", 4);
        // Result code 1 with an order and a position is handled as an upgrade. The activity
        // answers by starting Premium creation for a result, carrying the same order, the position
        // and upgrade=true.
        shadowOf(weddie).receiveResult(free.intent, 1, upgrade);
        ShadowActivity.IntentForResult relaunch = shadowOf(weddie).getNextStartedActivityForResult();
        assertEquals(CreatePremiumWebsiteActivity.class.getName(), relaunch.intent.getComponent().getClassName());
        assertEquals("order-7", ((OrderItem) relaunch.intent.getParcelableExtra("order")).orderId);
        assertEquals(4, relaunch.intent.getIntExtra("position", 0));
        assertTrue(relaunch.intent.getBooleanExtra("upgrade", false));

        // The relaunch uses the same request, so a further upgrade relaunches again.
        shadowOf(weddie).receiveResult(relaunch.intent, 1, new Intent().putExtra("order", order));
        ShadowActivity.IntentForResult again = shadowOf(weddie).getNextStartedActivityForResult();
        assertEquals(CreatePremiumWebsiteActivity.class.getName(), again.intent.getComponent().getClassName());
        assertEquals(0, again.intent.getIntExtra("position", -1));

        // Selecting Premium directly still starts Premium creation after the upgrade flow.
        assertEquals(CreatePremiumWebsiteActivity.class.getName(), select(2).intent.getComponent().getClassName());
    }

    @Test
    public void finishedOrderSwitchesToOrdersOnlyWhenSignedIn() {
        // With no user signed in, a finished Premium order leaves HomeFragment in the container.
        shadowOf(weddie).receiveResult(select(2).intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(container() instanceof HomeFragment);

        // Setting a current user before the next OK result is the only change, and it flips the
        // outcome to OrdersFragment.
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser("uid-1", "a@b.example", null));
        shadowOf(weddie).receiveResult(select(1).intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(container() instanceof OrdersFragment);
    }

    private Fragment container() {
        return weddie.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void shortcutsOpenTheirScreens() {
        NestedScrollView scroll = weddie.findViewById(R.id.scrollView);
        // The pricing shortcut starts a smooth scroll toward the plans, and idle lets it run.
        weddie.findViewById(R.id.pricing).performClick();
        idle();
        scroll.computeScroll(); // what the next frame's draw does with the smooth scroll
        // The view cannot scroll past child height minus viewport height. So the expected Y is the
        // video add-on's bottom clamped to that range, and the plans pager must then lie inside
        // the visible window.
        int range = scroll.getChildAt(0).getHeight() - scroll.getHeight();
        assertTrue(range > 0);
        assertEquals(Math.min(range, weddie.findViewById(R.id.video_addon).getBottom()), scroll.getScrollY());
        int plans = pager().getTop();
        assertTrue(plans >= scroll.getScrollY() && plans < scroll.getScrollY() + scroll.getHeight());

        weddie.findViewById(R.id.demo).performClick();
        Intent demo = shadowOf(weddie).getNextStartedActivity();
        // The started intent is fed to a real YouTubeActivity to check that it carries the demo
        // video id.
        YouTubeActivity video = Robolectric.buildActivity(YouTubeActivity.class, demo).setup().get();
        assertEquals("Video: RlCJ8_Fs_pI", text(video.getWindow().getDecorView(), R.id.youtube_video_id));
        // The watch button hands the same id to an external ACTION_VIEW on the YouTube watch URL.
        video.findViewById(R.id.youtube_watch).performClick();
        Intent watch = shadowOf(video).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, watch.getAction());
        assertEquals("https://www.youtube.com/watch?v=RlCJ8_Fs_pI", watch.getDataString());

        // Video add-on: the sample showcase's Get started opens Premium creation.
        weddie.findViewById(R.id.video_addon).performClick();
        // The add-on opens the showcase for a result, so its OK can be routed back below.
        ShadowActivity.IntentForResult addon = shadowOf(weddie).getNextStartedActivityForResult();
        VideoShowcaseActivity showcase = Robolectric.buildActivity(VideoShowcaseActivity.class, addon.intent).setup().get();
        assertEquals(View.VISIBLE, showcase.findViewById(R.id.get_started).getVisibility());
        showcase.findViewById(R.id.get_started).performClick();
        assertTrue(showcase.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(showcase).getResultCode());
        // Handing the showcase's OK back to the main screen is what starts Premium creation.
        shadowOf(weddie).receiveResult(addon.intent, Activity.RESULT_OK, null);
        assertEquals(CreatePremiumWebsiteActivity.class.getName(),
                shadowOf(weddie).getNextStartedActivityForResult().intent.getComponent().getClassName());

        weddie.findViewById(R.id.custom_domain).performClick();
        // Only the most recent dialog is inspected.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Custom Domain Name", text(dialog.getWindow().getDecorView(), R.id.title));

        weddie.findViewById(R.id.earn_with_weddie).performClick();
        assertEquals(PartnerProgramActivity.class.getName(), next());
        weddie.findViewById(R.id.premium_videos).performClick();
        assertEquals(PremiumVideoShowcaseActivity.class.getName(), next());
        // clickMenuItem goes through the options menu, so the FAQ and Policies entries must exist
        // there.
        shadowOf(weddie).clickMenuItem(R.id.action_faq);
        assertEquals(FAQActivity.class.getName(), next());
        assertEquals("Policies", shadowOf(weddie).getOptionsMenu().findItem(R.id.action_policy).getTitle().toString());
        shadowOf(weddie).clickMenuItem(R.id.action_policy);
        assertEquals(PolicyActivity.class.getName(), next());
    }
}
