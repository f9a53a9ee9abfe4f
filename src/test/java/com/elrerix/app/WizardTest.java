/*
 * Walks the order wizard under Robolectric the way a user would. It presses stepper and dialog
 * buttons by their visible text and checks each step's title before acting on it. The create test
 * loops over the three plan activities, deciding what to fill in from the plan type each one
 * reports. It then reads the OrderItem parcelled into the payment intent. Lookups go through the
 * stepper's current step, and title() and click() drain the main looper so that posted step
 * changes and dialogs exist before the next check. Started pickers are built by hand, and their
 * results are fed back with receiveResult.
 */
package com.elrerix.app;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.app.activities.create.CreateBasicWebsiteActivity;
import com.elrerix.app.activities.create.CreateFreeWebsiteActivity;
import com.elrerix.app.activities.create.CreatePremiumWebsiteActivity;
import com.elrerix.app.activities.invitation.InvitationDetailsActivity;
import com.elrerix.app.activities.payment.PaymentActivity;
import com.elrerix.app.activities.view.ViewPremiumWebsiteActivity;
import com.elrerix.app.location.LocationPickerActivity;
import com.elrerix.app.models.OrderItem;
import com.elrerix.app.models.sub_model.OrderDataItem;
import com.elrerix.app.permission.PermissionActivity;
import com.elrerix.app.widgets.stepper.MaterialStepper;
import com.google.android.libraries.places.widget.AutocompleteActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import adapters.VideoAdapter;
import constants.PlanConstants.PlanType;
import order.OrderActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wizard as the user walks it: a create run to the payment on each plan, a view run, and the
 * upgrade hand-over through Home.
 */
@RunWith(RobolectricTestRunner.class)
public class WizardTest {

    @Before
    public void setUp() {
        // VideoAdapter.selectedPosition is static and outlives activities in the same JVM, so it
        // is reset here; otherwise a value left by an earlier test would carry into this one.
        VideoAdapter.selectedPosition = -1;
        // pickImage expects the chooser to be started right after PermissionActivity reports back,
        // so the image permission is granted before any test runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    @Test
    public void createRunOnEachPlanReachesPaymentWithTheOrder() throws Exception {
        // plans and names are indexed together: plans[p] is the activity that gets built, and
        // names[p] is both the title prefix and the expected planText, for example "Free" for p =
        // 0.
        Class<?>[] plans = {CreateFreeWebsiteActivity.class, CreateBasicWebsiteActivity.class, CreatePremiumWebsiteActivity.class};
        String[] names = {"Free", "Basic", "Premium"};
        for (int p = 0; p < plans.length; p++) {
            // Each plan builds a fresh activity, but the static selection from the previous plan's
            // video step would still be set.
            VideoAdapter.selectedPosition = -1;
            @SuppressWarnings("unchecked")
            OrderActivity a = Robolectric.buildActivity((Class<OrderActivity>) plans[p]).setup().get();
            assertEquals(names[p] + " Website", a.getSupportActionBar().getTitle());
            PlanType plan = a.getPlanType();
            // These two flags drive every branch below; the Basic plan is the case where both are
            // false.
            boolean free = plan == PlanType.FREE, premium = plan == PlanType.PREMIUM;

            assertEquals("Plan Details", title(a));
            // On the first step BACK exists in the stepper but is hidden, so find() still returns
            // a view here.
            assertEquals(View.GONE, find(stepper(a), "BACK").getVisibility());
            click(a, "START");
            // For Free and Basic, START opens a dialog that is dismissed through the latest
            // dialog's decor view; Premium goes straight to the next step.
            if (!premium) click(null, "No, Thanks");

            assertEquals("Basic Details", title(a));
            type(a, R.id.bride_name, "Jane Doe");
            type(a, R.id.bride_short_name, "Jane");
            type(a, R.id.groom_name, "John Roe");
            type(a, R.id.groom_short_name, "John");
            // The header is picked at 40 by 30, and these are the exact sizes decoded back from
            // the order later on.
            pickImage(a, R.id.header_image_container, 40, 30);
            click(a, "NEXT");

            assertEquals("Wedding & Reception Details", title(a));
            type(a, R.id.wedding_venue, "Grand Hall, Pune");
            if (premium) {
                view(a, R.id.add_reception_details).performClick();
                assertEquals(View.VISIBLE, view(a, R.id.reception_details).getVisibility());
                // The reception venue is typed after this click, so the typed text is what the
                // order is expected to carry.
                view(a, R.id.same_wedding_venue).performClick();
                type(a, R.id.reception_venue, "Lake Lawn, Pune");
            }
            click(a, "NEXT");
            // On Basic and Premium, the first NEXT keeps the wizard on this step and asks for a
            // map location through a dialog; Free moves straight on to the gallery.
            if (!free) {
                assertEquals("Wedding & Reception Details", title(a));
                click(null, "Pick Location");
                // Coordinates are typed as text into the search form and are expected back in the
                // order as the doubles 18.52 and 73.85.
                pickLocation(a, "Grand Hall", "18.52", "73.85");
                assertEquals("Grand Hall", text(a, R.id.wedding_venue_map));
                click(a, "NEXT");
            }

            assertEquals("Photo Gallery", title(a));
            if (free) {
                // On Free, the gallery step shows its error container instead of photo slots, yet
                // NEXT below still advances.
                assertEquals(View.VISIBLE, view(a, R.id.error_container).getVisibility());
            } else {
                pickImage(a, R.id.bride_container, 60, 40);
                pickImage(a, R.id.groom_container, 30, 50);
                pickImage(a, R.id.bride_groom_container, 20, 20);
            }
            click(a, "NEXT");

            assertEquals("Qualification & Parent Details", title(a));
            // The qualification step's error container is visible on Free and Basic and gone on
            // Premium, where the fields are filled in.
            assertEquals(premium ? View.GONE : View.VISIBLE, view(a, R.id.error_container).getVisibility());
            if (premium) {
                type(a, R.id.bride_qualification, "MBA");
                type(a, R.id.groom_parents, "Mrs. Roe");
            }
            click(a, "NEXT");

            assertEquals("Couple Story", title(a));
            if (premium) type(a, R.id.wedding_story, "Our day.");
            click(a, "NEXT");

            assertEquals("Select Theme", title(a));
            // Theme row 1 is picked, and the order is later expected to carry themeId 1.
            row(a, 1).findViewById(R.id.select_container).performClick();
            click(a, "NEXT");

            assertEquals("Video Invitation Add-on", title(a));
            // Only non-free plans pick video row 0; this is why createVideo is expected to equal
            // !free and videoId to be positive.
            if (!free) row(a, 0).findViewById(R.id.select_container).performClick();
            click(a, "REVIEW DETAILS");

            // REVIEW DETAILS starts PaymentActivity for a result and passes the order under the
            // "order" extra.
            IntentForResult payment = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(PaymentActivity.class.getName(), payment.intent.getComponent().getClassName());
            OrderItem order = payment.intent.getParcelableExtra("order");
            OrderDataItem data = order.orderDataItem;
            assertEquals(plan.getValue(), order.plan);
            assertEquals(names[p], order.planText);
            assertEquals(37, order.appVersionCode);
            if (premium) {
                // The order id is set only on this local copy, to build the details screen; the
                // invoice link it opens is expected to end with that id.
                order.orderId = "ord9";
                InvitationDetailsActivity details = InvitationDetailsTest.details(order);
                details.findViewById(R.id.download_invoice).performClick();
                assertEquals("https://weddingsite.example/invoice/ord9", shadowOf(details).getNextStartedActivity().getDataString());
            }
            // The zero delta demands that the price in paisa match the plan's price exactly.
            assertEquals(plan.getPriceInPaisa(), order.orderPriceInPaisa, 0);
            assertEquals("Jane Doe", data.brideName);
            assertEquals("John", data.groomShortName);
            // headerPhotoUri is read as a plain file path, and decoding it must give the 40 by 30
            // image picked earlier.
            Bitmap header = BitmapFactory.decodeFile(data.headerPhotoUri);
            assertEquals(40, header.getWidth());
            assertEquals(30, header.getHeight());
            assertEquals("Grand Hall, Pune", data.weddingTextLocation);
            // No step of this run picks a date, so a date string is expected to be present without
            // one.
            assertNotNull(data.weddingDateString);
            assertEquals(1, order.themeId);
            assertEquals(premium, data.addReceptionDetails);
            assertEquals(!free, order.createVideo);
            // Free never reaches the map picker, so its latitude is expected to stay 0; the others
            // carry the picked 18.52.
            assertEquals(free ? 0 : 18.52, data.weddingLatitude, 1e-9);
            if (!free) {
                assertEquals(73.85, data.weddingLongitude, 1e-9);
                assertEquals("Grand Hall", data.weddingMapTextTitle);
                // The bride photo was picked at 60 by 40 but is expected back as 40 by 40, a
                // square as wide as the shorter side.
                Bitmap square = BitmapFactory.decodeFile(data.galleryItem.bridePhotoUri);
                assertEquals(40, square.getWidth());
                assertEquals(40, square.getHeight());
                // The groom and couple photos are checked only for existing as files, not for
                // their sizes.
                assertTrue(new File(data.galleryItem.groomPhotoUri).isFile());
                assertTrue(new File(data.galleryItem.brideGroomPhotoUri).isFile());
                assertTrue(order.videoId > 0);
            } else {
                assertNull(data.galleryItem.bridePhotoUri);
            }
            // On non-premium plans the reception location is expected to be an empty string, while
            // the other premium-only texts below are expected to be null.
            assertEquals(premium ? "Lake Lawn, Pune" : "", data.receptionTextLocation);
            assertEquals(premium ? "MBA" : null, data.brideQualification);
            assertEquals(premium ? "Mrs. Roe" : null, data.groomParentsName);
            assertEquals(premium ? "Our day." : null, data.weddingStory);

            // Handing RESULT_OK back from payment is expected to finish the wizard with RESULT_OK
            // as its own result.
            shadowOf(a).receiveResult(payment.intent, Activity.RESULT_OK, null);
            assertTrue(a.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        }
    }

    @Test
    public void viewRunShowsTheOrderReadOnlyAndDoneFinishes() {
        OrderItem order = new OrderItem();
        order.plan = PlanType.PREMIUM.getValue();
        order.themeId = 1;
        // A new OrderItem already holds an OrderDataItem, which is filled in place here.
        OrderDataItem data = order.orderDataItem;
        data.brideName = "Jane Doe";
        data.brideShortName = "Jane";
        data.groomName = "John Roe";
        data.groomShortName = "John";
        data.weddingTextLocation = "Grand Hall";
        data.weddingDateTime = 1700000000000L;
        data.weddingLatitude = 18.5;
        data.weddingLongitude = 73.8;
        data.weddingMapTextTitle = "Pinned";
        data.addReceptionDetails = true;
        data.receptionTextLocation = "Lake Lawn";
        data.brideQualification = "MBA";
        data.weddingStory = "Our day.";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewPremiumWebsiteActivity.class).putExtra("order", order);
        // The view activity gets the order under the same "order" extra key that the payment
        // intent uses.
        OrderActivity a = Robolectric.buildActivity(ViewPremiumWebsiteActivity.class, intent).setup().get();

        assertEquals("Plan Details", title(a));
        // In view mode the first step has no START button; NEXT moves on instead.
        assertNull(find(stepper(a), "START"));
        click(a, "NEXT");

        assertEquals("Basic Details", title(a));
        assertEquals("Jane Doe", text(a, R.id.bride_name));
        // In view mode fields show the order's values but are disabled, and so are the photo and
        // picker controls.
        assertFalse(view(a, R.id.bride_name).isEnabled());
        assertFalse(view(a, R.id.header_image_container).isEnabled());
        click(a, "NEXT");

        assertEquals("Grand Hall", text(a, R.id.wedding_venue));
        assertEquals("Pinned", text(a, R.id.wedding_venue_map));
        assertEquals("Lake Lawn", text(a, R.id.reception_venue));
        assertFalse(view(a, R.id.wedding_venue).isEnabled());
        assertFalse(view(a, R.id.pick_wedding).isEnabled());
        assertFalse(view(a, R.id.add_reception_details).isEnabled());
        assertFalse(view(a, R.id.date_view).isEnabled());
        click(a, "NEXT");

        assertFalse(view(a, R.id.bride_container).isEnabled());
        click(a, "NEXT");
        assertEquals("MBA", text(a, R.id.bride_qualification));
        assertFalse(view(a, R.id.bride_qualification).isEnabled());
        click(a, "NEXT");
        assertEquals("Our day.", text(a, R.id.wedding_story));
        assertFalse(view(a, R.id.wedding_story).isEnabled());
        assertFalse(view(a, R.id.edit_first_met_date).isEnabled());
        click(a, "NEXT");

        // Clicking row 0 must not move the selection: row 1, the order's themeId, stays marked as
        // selected.
        row(a, 0).findViewById(R.id.select_container).performClick();
        assertEquals(View.VISIBLE, row(a, 1).findViewById(R.id.selected_container).getVisibility());
        click(a, "NEXT");

        assertEquals("Video Invitation Add-on", title(a));
        click(a, "DONE");
        // The order's video is not shown as a selection, so the wizard asks before closing.
        click(null, "No, Thanks");
        assertTrue(a.isFinishing());
        // Closing from view mode starts no further activity.
        assertNull(shadowOf(a).getNextStartedActivity());

        // A view screen opened without an order closes at once.
        assertTrue(Robolectric.buildActivity(ViewPremiumWebsiteActivity.class).setup().get().isFinishing());
    }

    @Test
    public void upgradeInsideTheWizardRelaunchesPremiumAtTheSameStepWithTheOrder() {
        // Setup alone does not fill the home screen; idle() runs the queued main-looper work that
        // adds the plan cards.
        WeddieActivity home = Robolectric.buildActivity(WeddieActivity.class).setup().get();
        idle();
        // This finds the FREE label and then climbs its parents until an ancestor holds
        // select_option, the button of that plan's card.
        View card = find(home.findViewById(R.id.container), "FREE");
        while (card.findViewById(R.id.select_option) == null) card = (View) card.getParent();
        card.findViewById(R.id.select_option).performClick();
        IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CreateFreeWebsiteActivity.class.getName(), started.intent.getComponent().getClassName());

        // The free wizard is built from the intent started by home, so any extras home added carry
        // over.
        OrderActivity free = Robolectric.buildActivity(CreateFreeWebsiteActivity.class, started.intent).setup().get();
        click(free, "START");
        click(null, "No, Thanks");
        type(free, R.id.bride_name, "Jane Doe");
        type(free, R.id.bride_short_name, "Jane");
        type(free, R.id.groom_name, "John Roe");
        type(free, R.id.groom_short_name, "John");
        click(free, "NEXT");
        type(free, R.id.wedding_venue, "Grand Hall");
        click(free, "NEXT");
        assertEquals("Photo Gallery", title(free));
        // The upgrade control sits on the free gallery step, in place of the photo slots.
        view(free, R.id.upgrade).performClick();

        assertTrue(free.isFinishing());
        assertEquals(OrderActivity.RESULT_UPGRADE, shadowOf(free).getResultCode());
        Intent result = shadowOf(free).getResultIntent();
        // Position 3 is the gallery step counted from Plan Details as 0: Plan Details, Basic
        // Details, Wedding & Reception Details, Photo Gallery.
        assertEquals(3, result.getIntExtra("position", -1));
        assertEquals("Jane Doe", ((OrderItem) result.getParcelableExtra("order")).orderDataItem.brideName);

        // Home gets the upgrade result and is expected to relaunch the premium wizard with the
        // same order and an "upgrade" flag.
        shadowOf(home).receiveResult(started.intent, OrderActivity.RESULT_UPGRADE, result);
        idle();
        IntentForResult relaunch = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CreatePremiumWebsiteActivity.class.getName(), relaunch.intent.getComponent().getClassName());
        assertTrue(relaunch.intent.getBooleanExtra("upgrade", false));

        OrderActivity premium = Robolectric.buildActivity(CreatePremiumWebsiteActivity.class, relaunch.intent).setup().get();
        assertEquals("Photo Gallery", title(premium));
        // The premium gallery shows its scroll layout of photo slots where the free one showed the
        // upgrade prompt.
        assertEquals(View.VISIBLE, view(premium, R.id.scroll_layout).getVisibility());
        assertEquals(PlanType.PREMIUM.getValue(), premium.orderItem.plan);
        assertEquals("Premium", premium.orderItem.planText);
        assertEquals("Grand Hall", premium.orderItem.orderDataItem.weddingTextLocation);
        // Two BACK presses take the wizard from step 3 to step 1, Basic Details, where the carried
        // bride name must be prefilled.
        click(premium, "BACK");
        click(premium, "BACK");
        assertEquals("Jane Doe", text(premium, R.id.bride_name));
    }

    /**
     * This runs every task queued on the main looper, so posted step changes, dialogs and list
     * bindings are in place.
     */
    static void idle() { ShadowLooper.idleMainLooper(); }

    static MaterialStepper stepper(Activity a) { return a.findViewById(R.id.stepper); }

    /**
     * The search covers only the current step's view, so an id that lives on another step gives
     * null.
     */
    static View view(Activity a, int id) { return stepper(a).currentStep().getView().findViewById(id); }

    /**
     * EditText is a TextView, so this also reads input fields.
     */
    static String text(Activity a, int id) { return ((TextView) view(a, id)).getText().toString(); }

    /**
     * setText changes the text directly, with no key events involved.
     */
    static void type(Activity a, int id, String text) { ((EditText) view(a, id)).setText(text); }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers use
     * rows that are already bound.
     */
    static View row(Activity a, int position) { return ((RecyclerView) view(a, R.id.list_view)).findViewHolderForAdapterPosition(position).itemView; }

    static String title(Activity a) {
        // Idling before reading makes sure a step change posted by the last click has taken
        // effect.
        idle();
        return stepper(a).currentStep().getTitle();
    }

    /**
     * This is a depth-first search in child order that returns the first TextView whose text
     * matches exactly, or null if none does; contentEquals also compares styled CharSequence text.
     */
    private static TextView find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Clicks the text on the stepper, or with a null activity in the dialog on screen.
     */
    private static void click(Activity a, String text) {
        // With a null activity the search runs over ShadowDialog's most recently shown dialog
        // instead of the stepper.
        TextView view = find(a != null ? stepper(a) : ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull("no " + text, view);
        view.performClick();
        // Idling after the click lets the step change or dialog it posts happen before the
        // caller's next check.
        idle();
    }

    /**
     * Taps a photo slot, lets PermissionActivity report the granted permission, and answers the
     * picker with a PNG of the given size.
     */
    private static void pickImage(OrderActivity a, int slot, int width, int height) throws Exception {
        view(a, slot).performClick();
        // Tapping a slot first starts PermissionActivity for a result, not the image chooser.
        Intent permission = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PermissionActivity.class.getName(), permission.getComponent().getClassName());
        Robolectric.buildActivity(PermissionActivity.class, permission).setup();
        idle();
        // Once the permission is reported, the order activity starts a chooser that wraps a
        // GET_CONTENT intent in EXTRA_INTENT.
        IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        // nanoTime keeps file names apart when several photos are picked in one run.
        File png = new File(a.getCacheDir(), "pick_" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value has no effect and the decoded sizes match
            // width and height.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker's answer is the file's Uri as the result data, just as a content picker
        // returns one.
        shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        idle();
    }

    /**
     * LocationPickerActivity through the place search; the map never becomes ready here, so Done
     * stays hidden and is pressed all the same.
     */
    private static void pickLocation(OrderActivity a, String name, String lat, String lng) {
        IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LocationPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        LocationPickerActivity p = Robolectric.buildActivity(LocationPickerActivity.class, picker.intent).setup().get();
        // The address row opens the place search, whose result fills the address text that is
        // checked below.
        p.findViewById(R.id.address_container).performClick();
        IntentForResult search = shadowOf(p).getNextStartedActivityForResult();
        AutocompleteActivity s = Robolectric.buildActivity(AutocompleteActivity.class, search.intent).setup().get();
        // The search screen's form is read by position: three text fields for name, latitude and
        // longitude, then the submit control at index 3.
        ViewGroup form = (ViewGroup) ((ViewGroup) s.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(name);
        ((EditText) form.getChildAt(1)).setText(lat);
        ((EditText) form.getChildAt(2)).setText(lng);
        form.getChildAt(3).performClick();
        // The search screen's own result code and intent are relayed to the location picker that
        // started it.
        shadowOf(p).receiveResult(search.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        assertEquals(name, ((TextView) p.findViewById(R.id.address)).getText().toString());
        // performClick does not check visibility, so the hidden Done control still runs its
        // handler.
        p.findViewById(R.id.button_done).performClick();
        assertTrue(p.isFinishing());
        // The picker's result is then relayed to the wizard that started it.
        shadowOf(a).receiveResult(picker.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        idle();
    }
}
