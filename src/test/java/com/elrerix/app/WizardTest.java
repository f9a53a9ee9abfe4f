package com.elrerix.app;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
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
import com.elrerix.app.activities.payment.PaymentActivity;
import com.elrerix.app.activities.view.ViewPremiumWebsiteActivity;
import com.elrerix.app.location.LocationPickerActivity;
import com.elrerix.app.models.OrderItem;
import com.elrerix.app.permission.PermissionActivity;
import com.elrerix.app.widgets.stepper.MaterialStepper;
import com.google.android.libraries.places.widget.AutocompleteActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import adapters.VideoAdapter;
import constants.PlanConstants;
import order.OrderActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WizardTest {

    @Before
    public void setUp() {
        VideoAdapter.selectedPosition = -1;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    @Test
    public void createRunOnEachPlanReachesPaymentWithTheOrder() throws Exception {
        Class<?>[] plans = {CreateFreeWebsiteActivity.class, CreateBasicWebsiteActivity.class, CreatePremiumWebsiteActivity.class};
        String[] names = {"Free", "Basic", "Premium"};
        for (int p = 0; p < plans.length; p++) {
            @SuppressWarnings("unchecked")
            OrderActivity a = Robolectric.buildActivity((Class<OrderActivity>) plans[p]).setup().get();
            assertEquals(names[p] + " Website", a.getSupportActionBar().getTitle());
            PlanConstants.PlanType plan = a.getPlanType();
            boolean free = plan == PlanConstants.PlanType.FREE, premium = plan == PlanConstants.PlanType.PREMIUM;

            assertEquals("Plan Details", title(a));
            assertEquals(View.GONE, button(a, "BACK").getVisibility());
            click(a, "START");
            if (!premium) {
                click(ShadowDialog.getLatestDialog(), "No, Thanks");
            }

            assertEquals("Basic Details", title(a));
            View step = step(a);
            type(step, R.id.bride_name, "Jane Doe");
            type(step, R.id.bride_short_name, "Jane");
            type(step, R.id.groom_name, "John Roe");
            type(step, R.id.groom_short_name, "John");
            pickImage(a, step.findViewById(R.id.header_image_container), 40, 30);
            click(a, "NEXT");

            assertEquals("Wedding & Reception Details", title(a));
            step = step(a);
            type(step, R.id.wedding_venue, "Grand Hall, Pune");
            if (premium) {
                step.findViewById(R.id.add_reception_details).performClick();
                assertEquals(View.VISIBLE, step.findViewById(R.id.reception_details).getVisibility());
                step.findViewById(R.id.same_wedding_venue).performClick();
                type(step, R.id.reception_venue, "Lake Lawn, Pune");
            }
            click(a, "NEXT");
            if (!free) {
                assertEquals("Wedding & Reception Details", title(a));
                click(ShadowDialog.getLatestDialog(), "Pick Location");
                pickLocation(a, "Grand Hall", "18.52", "73.85");
                assertEquals("Grand Hall", ((TextView) step.findViewById(R.id.wedding_venue_map)).getText().toString());
                click(a, "NEXT");
            }

            assertEquals("Photo Gallery", title(a));
            step = step(a);
            if (free) {
                assertEquals(View.VISIBLE, step.findViewById(R.id.error_container).getVisibility());
            } else {
                pickImage(a, step.findViewById(R.id.bride_container), 60, 40);
                pickImage(a, step.findViewById(R.id.groom_container), 30, 50);
                pickImage(a, step.findViewById(R.id.bride_groom_container), 20, 20);
            }
            click(a, "NEXT");

            assertEquals("Qualification & Parent Details", title(a));
            step = step(a);
            if (premium) {
                type(step, R.id.bride_qualification, "MBA");
                type(step, R.id.groom_qualification, "MD");
                type(step, R.id.bride_parents, "Mr. Doe");
                type(step, R.id.groom_parents, "Mrs. Roe");
            } else {
                assertEquals(View.VISIBLE, step.findViewById(R.id.error_container).getVisibility());
            }
            click(a, "NEXT");

            assertEquals("Couple Story", title(a));
            if (premium) {
                type(step(a), R.id.wedding_story, "Our day.");
            }
            click(a, "NEXT");

            assertEquals("Select Theme", title(a));
            RecyclerView themes = step(a).findViewById(R.id.list_view);
            themes.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.select_container).performClick();
            click(a, "NEXT");

            assertEquals("Video Invitation Add-on", title(a));
            if (!free) {
                RecyclerView videos = step(a).findViewById(R.id.list_view);
                videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.select_container).performClick();
            }
            click(a, "REVIEW DETAILS");

            ShadowActivity.IntentForResult payment = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(PaymentActivity.class.getName(), payment.intent.getComponent().getClassName());
            OrderItem order = payment.intent.getParcelableExtra("order");
            assertEquals(plan.getValue(), order.plan);
            assertEquals(names[p], order.planText);
            assertEquals(plan.getPriceInPaisa(), order.orderPriceInPaisa, 0);
            assertEquals("Jane Doe", order.orderDataItem.brideName);
            assertEquals("John", order.orderDataItem.groomShortName);
            assertTrue(new File(order.orderDataItem.headerPhotoUri).isFile());
            assertEquals("Grand Hall, Pune", order.orderDataItem.weddingTextLocation);
            assertNotNull(order.orderDataItem.weddingDateString);
            assertEquals(1, order.themeId);
            assertEquals(PlanConstants.themeNames[1], order.themeName);
            assertEquals(premium, order.orderDataItem.addReceptionDetails);
            if (free) {
                assertEquals(0.0, order.orderDataItem.weddingLatitude, 0);
                assertEquals(null, order.orderDataItem.galleryItem.bridePhotoUri);
                assertFalse(order.createVideo);
            } else {
                assertEquals(18.52, order.orderDataItem.weddingLatitude, 1e-9);
                assertEquals(73.85, order.orderDataItem.weddingLongitude, 1e-9);
                assertEquals("Grand Hall", order.orderDataItem.weddingMapTextTitle);
                Bitmap gallery = BitmapFactory.decodeFile(order.orderDataItem.galleryItem.bridePhotoUri);
                assertEquals(gallery.getWidth(), gallery.getHeight());
                assertTrue(new File(order.orderDataItem.galleryItem.groomPhotoUri).isFile());
                assertTrue(new File(order.orderDataItem.galleryItem.brideGroomPhotoUri).isFile());
                assertTrue(order.createVideo);
                assertTrue(order.videoId > 0);
            }
            if (premium) {
                assertEquals("Lake Lawn, Pune", order.orderDataItem.receptionTextLocation);
                assertEquals("MBA", order.orderDataItem.brideQualification);
                assertEquals("Mrs. Roe", order.orderDataItem.groomParentsName);
                assertEquals("Our day.", order.orderDataItem.weddingStory);
            } else {
                assertEquals(null, order.orderDataItem.brideQualification);
                assertEquals(null, order.orderDataItem.weddingStory);
            }

            shadowOf(a).receiveResult(payment.intent, Activity.RESULT_OK, null);
            assertTrue(a.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
            VideoAdapter.selectedPosition = -1;
        }
    }

    @Test
    public void viewRunShowsTheOrderReadOnlyAndDoneFinishes() {
        OrderItem order = new OrderItem();
        order.plan = PlanConstants.PlanType.PREMIUM.getValue();
        order.themeId = 1;
        order.orderDataItem.brideName = "Jane Doe";
        order.orderDataItem.brideShortName = "Jane";
        order.orderDataItem.groomName = "John Roe";
        order.orderDataItem.groomShortName = "John";
        order.orderDataItem.weddingTextLocation = "Grand Hall";
        order.orderDataItem.weddingDateTime = 1700000000000L;
        order.orderDataItem.weddingLatitude = 18.5;
        order.orderDataItem.weddingLongitude = 73.8;
        order.orderDataItem.weddingMapTextTitle = "Pinned";
        order.orderDataItem.addReceptionDetails = true;
        order.orderDataItem.receptionTextLocation = "Lake Lawn";
        order.orderDataItem.brideQualification = "MBA";
        order.orderDataItem.weddingStory = "Our day.";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewPremiumWebsiteActivity.class).putExtra("order", order);
        OrderActivity a = Robolectric.buildActivity(ViewPremiumWebsiteActivity.class, intent).setup().get();

        assertEquals("Plan Details", title(a));
        assertEquals(null, button(a, "START"));
        click(a, "NEXT");

        View step = step(a);
        assertEquals("Basic Details", title(a));
        assertEquals("Jane Doe", text(step, R.id.bride_name));
        assertEquals("John", text(step, R.id.groom_short_name));
        assertFalse(step.findViewById(R.id.bride_name).isEnabled());
        assertFalse(step.findViewById(R.id.header_image_container).isEnabled());
        click(a, "NEXT");

        step = step(a);
        assertEquals("Grand Hall", text(step, R.id.wedding_venue));
        assertEquals("Pinned", text(step, R.id.wedding_venue_map));
        assertEquals("Lake Lawn", text(step, R.id.reception_venue));
        assertFalse(step.findViewById(R.id.wedding_venue).isEnabled());
        assertFalse(step.findViewById(R.id.pick_wedding).isEnabled());
        assertFalse(step.findViewById(R.id.add_reception_details).isEnabled());
        assertFalse(step.findViewById(R.id.wedding_date_time).findViewById(R.id.date_view).isEnabled());
        click(a, "NEXT");

        step = step(a);
        assertFalse(step.findViewById(R.id.bride_container).isEnabled());
        click(a, "NEXT");
        step = step(a);
        assertEquals("MBA", text(step, R.id.bride_qualification));
        assertFalse(step.findViewById(R.id.bride_qualification).isEnabled());
        click(a, "NEXT");
        step = step(a);
        assertEquals("Our day.", text(step, R.id.wedding_story));
        assertFalse(step.findViewById(R.id.wedding_story).isEnabled());
        assertFalse(step.findViewById(R.id.edit_first_met_date).isEnabled());
        click(a, "NEXT");

        RecyclerView themes = step(a).findViewById(R.id.list_view);
        themes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.select_container).performClick();
        assertEquals(View.VISIBLE, themes.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.selected_container).getVisibility());
        click(a, "NEXT");

        assertEquals("Video Invitation Add-on", title(a));
        assertEquals(View.VISIBLE, button(a, "BACK").getVisibility());
        click(a, "DONE");
        Dialog video = ShadowDialog.getLatestDialog();
        if (video != null && video.isShowing()) {
            click(video, "No, Thanks");
        }
        assertTrue(a.isFinishing());
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        // A view screen opened without an order closes at once.
        assertTrue(Robolectric.buildActivity(ViewPremiumWebsiteActivity.class).setup().get().isFinishing());
    }

    @Test
    public void upgradeInsideTheWizardRelaunchesPremiumAtTheSameStepWithTheOrder() {
        WeddieActivity home = Robolectric.buildActivity(WeddieActivity.class).setup().get();
        idle();
        View card = find(home.findViewById(R.id.container), "FREE");
        while (card.findViewById(R.id.select_option) == null) {
            card = (View) card.getParent();
        }
        card.findViewById(R.id.select_option).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CreateFreeWebsiteActivity.class.getName(), started.intent.getComponent().getClassName());

        OrderActivity free = Robolectric.buildActivity(CreateFreeWebsiteActivity.class, started.intent).setup().get();
        click(free, "START");
        click(ShadowDialog.getLatestDialog(), "No, Thanks");
        type(step(free), R.id.bride_name, "Jane Doe");
        type(step(free), R.id.bride_short_name, "Jane");
        type(step(free), R.id.groom_name, "John Roe");
        type(step(free), R.id.groom_short_name, "John");
        click(free, "NEXT");
        type(step(free), R.id.wedding_venue, "Grand Hall");
        click(free, "NEXT");
        assertEquals("Photo Gallery", title(free));
        step(free).findViewById(R.id.upgrade).performClick();

        assertTrue(free.isFinishing());
        assertEquals(OrderActivity.RESULT_UPGRADE, shadowOf(free).getResultCode());
        Intent result = shadowOf(free).getResultIntent();
        assertEquals(3, result.getIntExtra("position", -1));
        assertEquals("Jane Doe", ((OrderItem) result.getParcelableExtra("order")).orderDataItem.brideName);

        shadowOf(home).receiveResult(started.intent, OrderActivity.RESULT_UPGRADE, result);
        idle();
        ShadowActivity.IntentForResult relaunch = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CreatePremiumWebsiteActivity.class.getName(), relaunch.intent.getComponent().getClassName());
        assertTrue(relaunch.intent.getBooleanExtra("upgrade", false));

        OrderActivity premium = Robolectric.buildActivity(CreatePremiumWebsiteActivity.class, relaunch.intent).setup().get();
        assertEquals("Photo Gallery", title(premium));
        assertEquals(View.VISIBLE, step(premium).findViewById(R.id.scroll_layout).getVisibility());
        assertEquals(PlanConstants.PlanType.PREMIUM.getValue(), premium.orderItem.plan);
        assertEquals("Premium", premium.orderItem.planText);
        assertEquals("Grand Hall", premium.orderItem.orderDataItem.weddingTextLocation);
        click(premium, "BACK");
        click(premium, "BACK");
        assertEquals("Jane Doe", text(step(premium), R.id.bride_name));
    }

    // --- helpers ---

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    private static MaterialStepper stepper(Activity a) {
        return a.findViewById(R.id.stepper);
    }

    private static View step(Activity a) {
        return stepper(a).currentStep().getView();
    }

    private static String title(Activity a) {
        idle();
        return stepper(a).currentStep().getTitle();
    }

    private static TextView find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static TextView button(Activity a, String text) {
        return find(stepper(a), text);
    }

    private static void click(Activity a, String text) {
        TextView view = button(a, text);
        assertNotNull("no " + text + " on " + title(a), view);
        view.performClick();
        idle();
    }

    private static void click(Dialog dialog, String text) {
        TextView view = find(dialog.getWindow().getDecorView(), text);
        assertNotNull("no " + text + " in dialog", view);
        view.performClick();
        idle();
    }

    private static String text(View step, int id) {
        return ((TextView) step.findViewById(id)).getText().toString();
    }

    private static void type(View step, int id, String text) {
        ((EditText) step.findViewById(id)).setText(text);
    }

    private static void pickImage(OrderActivity a, View slot, int width, int height) throws Exception {
        slot.performClick();
        Intent permission = shadowOf(a).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), permission.getComponent().getClassName());
        Robolectric.buildActivity(PermissionActivity.class, permission).setup();
        idle();
        ShadowActivity.IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File png = new File(a.getCacheDir(), "pick_" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        idle();
    }

    private static void pickLocation(OrderActivity a, String name, String lat, String lng) {
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LocationPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        LocationPickerActivity p = Robolectric.buildActivity(LocationPickerActivity.class, picker.intent).setup().get();
        p.findViewById(R.id.address_container).performClick();
        ShadowActivity.IntentForResult search = shadowOf(p).getNextStartedActivityForResult();
        AutocompleteActivity s = Robolectric.buildActivity(AutocompleteActivity.class, search.intent).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) s.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(name);
        ((EditText) form.getChildAt(1)).setText(lat);
        ((EditText) form.getChildAt(2)).setText(lng);
        form.getChildAt(3).performClick();
        shadowOf(p).receiveResult(search.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        // The map never becomes ready here, so Done stays hidden; it is pressed all the same.
        p.findViewById(R.id.button_done).performClick();
        assertTrue(p.isFinishing());
        shadowOf(a).receiveResult(picker.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        idle();
    }
}
