/*
 * Robolectric tests that walk the order wizard for the free, basic and premium plans through its
 * stepper and dialogs, checking the rules each step enforces. A test either starts at the first
 * step and presses START, or uses atStep to open an upgrade relaunch at a later step with earlier
 * data already in the OrderItem. Steps and dialogs are driven by text: click finds the first
 * TextView containing a phrase, clicks it and idles the looper. The field helpers shared from
 * WizardTest type into and read the wizard's views. Outcomes are read from the activity's
 * orderItem, from intents it starts for a result and from its own result code and intent.
 */
package com.elrerix.app;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.app.activities.create.CreateBasicWebsiteActivity;
import com.elrerix.app.activities.create.CreateFreeWebsiteActivity;
import com.elrerix.app.activities.create.CreatePremiumWebsiteActivity;
import com.elrerix.app.location.LocationPickerActivity;
import com.elrerix.app.models.OrderItem;
import com.elrerix.app.models.sub_model.OrderDataItem;
import com.elrerix.app.permission.PermissionActivity;
import com.elrerix.app.widgets.picker.DateTimeLayout;
import com.google.android.gms.maps.model.LatLng;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import adapters.VideoAdapter;
import order.OrderActivity;

import static com.wdullaer.materialdatetimepicker.R.id.mdtp_ok;
import static com.elrerix.app.WizardTest.idle;
import static com.elrerix.app.WizardTest.row;
import static com.elrerix.app.WizardTest.stepper;
import static com.elrerix.app.WizardTest.text;
import static com.elrerix.app.WizardTest.title;
import static com.elrerix.app.WizardTest.type;
import static com.elrerix.app.WizardTest.view;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the wizard steps rest on: validations, plan prompts, map and reception, video
 * deselection, runtime permissions and the date / time row.
 */
@RunWith(RobolectricTestRunner.class)
public class WizardRulesTest {

    /**
     * It is 65 characters of letters and spaces only, so it passes the letters, spaces and dots
     * rule and fails only on length. Eight copies make 520 characters for the story limit.
     */
    private static final String LONG = "Abcdefghij Abcdefghij Abcdefghij Abcdefghij Abcdefghij Abcdefghij";

    @Before
    public void setUp() {
        // The adapter's selected position is static and outlives any activity, so resetting it
        // before each test stops a video picked in one test from showing as picked in the next.
        VideoAdapter.selectedPosition = -1;
    }

    @Test
    public void basicDetailsValidatesNamesAndFillsShortNames() {
        OrderActivity a = Robolectric.buildActivity(CreatePremiumWebsiteActivity.class).setup().get();
        click(a, "START");
        click(a, "NEXT");
        // NEXT on empty names reports the required-field error, and assertError also checks that
        // focus moved to the failing field.
        assertError(a, R.id.bride_name, "This field is required. ");

        // The short name is taken from the first word when the full name loses focus, unless typed.
        type(a, R.id.bride_name, "Jane Doe");
        type(a, R.id.groom_short_name, "Jo");
        type(a, R.id.groom_name, "John Roe");
        // Moving focus makes each full name lose focus: the bride's short name is filled with the
        // first word, while the groom's typed "Jo" is kept.
        view(a, R.id.bride_name).requestFocus();
        view(a, R.id.groom_name).requestFocus();
        view(a, R.id.bride_short_name).requestFocus();
        assertEquals("Jane", text(a, R.id.bride_short_name));
        assertEquals("Jo", text(a, R.id.groom_short_name));

        type(a, R.id.groom_name, "John 2");
        click(a, "NEXT");
        // A digit breaks the name rule; as the title check below shows, failed validation keeps
        // the wizard on this step.
        assertError(a, R.id.groom_name, "Only letters, spaces and dots are allowed. ");
        type(a, R.id.groom_name, "John Roe");
        type(a, R.id.bride_name, LONG);
        click(a, "NEXT");
        assertError(a, R.id.bride_name, "Character limit exceeded. ");
        assertEquals("Basic Details", title(a));

        type(a, R.id.bride_name, "Jane Doe");
        click(a, "NEXT");
        assertEquals("Wedding & Reception Details", title(a));
        // Only a successful NEXT writes the step's values into the order.
        assertEquals("Jane", a.orderItem.orderDataItem.brideShortName);
    }

    @Test
    public void weddingStepNeedsVenueAndMapAndCopiesTheSameVenue() {
        OrderActivity a = atStep(CreatePremiumWebsiteActivity.class, 2);
        click(a, "NEXT");
        // At step 2 the names are filled but no venue is, so NEXT first reports the missing venue,
        // then rejects angle brackets.
        assertError(a, R.id.wedding_venue, "This field is required. ");
        type(a, R.id.wedding_venue, "<Hall>");
        click(a, "NEXT");
        assertError(a, R.id.wedding_venue, "Special characters < > { } \\ \" are not allowed. ");

        type(a, R.id.wedding_venue, "Grand Hall");
        click(a, "NEXT");
        // A valid venue with no map pick raises a prompt, and Pick Location starts
        // LocationPickerActivity for a result.
        assertDialogSays("Venue in Google Map");
        click(null, "Pick Location");
        IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LocationPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        // A pick without a name is labelled "Pinned Location.".
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("location", new LatLng(12.5, 77.25)).putExtra("address", ""));
        // Idling runs the result handling before the map label is read.
        idle();
        assertEquals("Pinned Location.", text(a, R.id.wedding_venue_map));

        // Reopening the map hands the earlier pick to the picker, which shows it and returns it.
        view(a, R.id.pick_wedding).performClick();
        picker = shadowOf(a).getNextStartedActivityForResult();
        // The earlier pick travels in the new request's intent, so a picker built from it shows
        // the stored label, and Done returns the same coordinates.
        LocationPickerActivity p = Robolectric.buildActivity(LocationPickerActivity.class, picker.intent).setup().get();
        assertEquals("Pinned Location.", ((TextView) p.findViewById(R.id.address)).getText().toString());
        p.findViewById(R.id.button_done).performClick();
        assertEquals(new LatLng(12.5, 77.25), shadowOf(p).getResultIntent().getParcelableExtra("location"));

        view(a, R.id.add_reception_details).performClick();
        // The same-venue box starts checked, so this click unchecks it and shows the reception
        // venue block, which NEXT then requires.
        view(a, R.id.same_wedding_venue).performClick();
        assertEquals(View.VISIBLE, view(a, R.id.reception_venue_container).getVisibility());
        click(a, "NEXT");
        assertError(a, R.id.reception_venue, "This field is required. ");

        // Re-checking hides the block again, and NEXT copies the wedding venue into the reception
        // venue field.
        view(a, R.id.same_wedding_venue).performClick();
        assertEquals(View.GONE, view(a, R.id.reception_venue_container).getVisibility());
        click(a, "NEXT");
        assertEquals("Photo Gallery", title(a));
        OrderDataItem data = a.orderItem.orderDataItem;
        assertEquals("Grand Hall", data.receptionTextLocation);
        assertTrue(data.addReceptionDetails);
        // Delta 0 demands the exact latitude returned by the picker.
        assertEquals(12.5, data.weddingLatitude, 0);
        assertEquals("Pinned Location.", data.weddingMapTextTitle);

        // Back on the step, rebuilt from the order, the reception still shares the wedding venue.
        click(a, "NEXT");
        // From Photo Gallery, one NEXT and two BACKs return to the wedding step, rebuilt from the
        // order, where the same-venue box must be checked again.
        click(a, "BACK");
        click(a, "BACK");
        assertEquals("Wedding & Reception Details", title(a));
        assertTrue(((CompoundButton) view(a, R.id.same_wedding_venue)).isChecked());
        assertEquals(View.GONE, view(a, R.id.reception_venue_container).getVisibility());
    }

    @Test
    public void freePlanPromptsAndLockedTheme() {
        OrderActivity a = Robolectric.buildActivity(CreateFreeWebsiteActivity.class).setup().get();
        click(a, "START");
        // The free plan warns about its recipient limit right after START.
        assertDialogSays("FREE plan is limited to only 20 recipients");
        click(null, "No, Thanks");
        fillNames(a);
        click(a, "NEXT");

        // On the free plan the map button only shows a prompt, and declining it starts no picker.
        view(a, R.id.pick_wedding).performClick();
        assertDialogSays("This feature is not available in the FREE Plan. ");
        click(null, "No, Thanks");
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        type(a, R.id.wedding_venue, "Grand Hall");
        // Four NEXTs from the wedding step reach the theme step.
        for (int i = 0; i < 4; i++) click(a, "NEXT");

        assertEquals("Select Theme", title(a));
        assertEquals(View.GONE, row(a, 1).findViewById(R.id.lock_container).getVisibility());
        RecyclerView themes = (RecyclerView) view(a, R.id.list_view);
        // Scrolling by the first row's height moves the list so a further row is laid out before
        // it is read.
        themes.scrollBy(0, themes.getChildAt(0).getHeight());
        idle();
        View locked = row(a, 2);
        assertEquals(View.VISIBLE, locked.findViewById(R.id.lock_container).getVisibility());
        locked.findViewById(R.id.select_container).performClick();
        idle();
        // Tapping a locked theme does not select it and offers an upgrade instead.
        assertEquals(View.GONE, locked.findViewById(R.id.selected_container).getVisibility());
        assertDialogSays("This theme is available only in Basic & Premium Plan. Change plan to get access.");
        click(null, "Upgrade to Premium");
        assertTrue(a.isFinishing());
        // Upgrading finishes with RESULT_UPGRADE and the step's position. In these tests 2 is the
        // wedding step, 4 Qualification, 5 Couple Story and 6 Select Theme, so 6 names the theme
        // step the user was on.
        assertEquals(OrderActivity.RESULT_UPGRADE, shadowOf(a).getResultCode());
        assertEquals(6, shadowOf(a).getResultIntent().getIntExtra("position", -1));
    }

    @Test
    public void basicPlanDialogAndReceptionReverted() {
        OrderActivity a = Robolectric.buildActivity(CreateBasicWebsiteActivity.class).setup().get();
        click(a, "START");
        // The basic plan says at START that reception details are excluded.
        assertDialogSays("Reception Details are not available in the BASIC Plan.");
        click(null, "No, Thanks");
        fillNames(a);
        click(a, "NEXT");

        CompoundButton reception = (CompoundButton) view(a, R.id.add_reception_details);
        // On the basic plan a reception tick is undone at once: the box stays unchecked, the
        // details stay hidden and a premium prompt appears.
        reception.performClick();
        assertFalse(reception.isChecked());
        assertEquals(View.GONE, view(a, R.id.reception_details).getVisibility());
        assertDialogSays("This feature is available only in the PREMIUM Plan. ");
        click(null, "Upgrade to Premium");
        assertEquals(OrderActivity.RESULT_UPGRADE, shadowOf(a).getResultCode());
        assertEquals(2, shadowOf(a).getResultIntent().getIntExtra("position", -1));
        // The order handed back with the upgrade still has addReceptionDetails false, so the
        // refused tick never reaches the data passed on.
        assertFalse(shadowOf(a).getResultIntent().<OrderItem>getParcelableExtra("order").orderDataItem.addReceptionDetails);
    }

    @Test
    public void qualificationAndStoryLimitsAndDates() {
        OrderActivity a = atStep(CreatePremiumWebsiteActivity.class, 4);
        assertEquals("Qualification & Parent Details", title(a));
        type(a, R.id.bride_parents, "Mr. Doe 2");
        click(a, "NEXT");
        assertError(a, R.id.bride_parents, "Only letters, spaces and dots are allowed. ");
        type(a, R.id.bride_parents, "Mr. Doe");
        type(a, R.id.groom_qualification, LONG);
        click(a, "NEXT");
        assertError(a, R.id.groom_qualification, "Character limit exceeded. ");
        type(a, R.id.groom_qualification, "MD");
        click(a, "NEXT");
        assertEquals("Mr. Doe", a.orderItem.orderDataItem.brideParentsName);

        assertEquals("Couple Story", title(a));
        type(a, R.id.engagement_story, LONG + LONG + LONG + LONG + LONG + LONG + LONG + LONG);
        click(a, "NEXT");
        // 520 characters exceed the story limit; this message, unlike the field errors above, has
        // no trailing ". ".
        assertError(a, R.id.engagement_story, "Character limit exceeded");
        type(a, R.id.engagement_story, "We got engaged.");

        view(a, R.id.edit_first_met_date).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) a.getSupportFragmentManager().findFragmentByTag("DatePickerDialog");
        // Selecting the day and pressing the dialog's OK button drives the picker as a user would;
        // the month is zero-based.
        picker.onDayOfMonthSelected(2019, Calendar.MARCH, 9);
        picker.getDialog().findViewById(mdtp_ok).performClick();
        idle();
        // The label shows a two-digit day, a short month name and the year.
        assertEquals("09 Mar 2019", text(a, R.id.first_met_date));
        click(a, "NEXT");
        assertEquals("Select Theme", title(a));
        assertEquals("09 Mar 2019", a.orderItem.orderDataItem.firstMetDateString);
        assertEquals("We got engaged.", a.orderItem.orderDataItem.engagementStory);
    }

    @Test
    public void videoDeselectResetsTheOrdersVideoFields() {
        // Step 7 is the video step. Selecting the first row and reviewing starts the payment
        // screen for a result, with the order in its intent.
        OrderActivity a = atStep(CreatePremiumWebsiteActivity.class, 7);
        row(a, 0).findViewById(R.id.select_container).performClick();
        idle();
        click(a, "REVIEW DETAILS");
        IntentForResult payment = shadowOf(a).getNextStartedActivityForResult();
        OrderItem order = payment.intent.getParcelableExtra("order");
        assertTrue(order.createVideo);
        assertEquals("Papercraft", order.videoName);
        // 19900 paisa is 199.00 at 100 paisa to the rupee; delta 0 demands the exact price.
        assertEquals(19900, order.videoPriceInPaisa, 0);

        // Back from the payment without paying; the user deselects the video.
        shadowOf(a).receiveResult(payment.intent, Activity.RESULT_CANCELED, null);
        // A cancelled payment leaves the wizard open so the order can still be changed.
        assertFalse(a.isFinishing());
        row(a, 0).findViewById(R.id.selected_container).performClick();
        idle();
        click(a, "REVIEW DETAILS");
        // With no video selected, REVIEW DETAILS asks first, and choosing to keep a video stays on
        // the step and starts nothing.
        assertDialogSays("You have not selected any Video Design.");
        click(null, "Yes, I Want Video");
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        click(a, "REVIEW DETAILS");
        click(null, "No, Thanks");
        // Declining the video continues to payment with every video field reset: flag false, id 0,
        // name null, and status and both amounts 0.
        order = shadowOf(a).getNextStartedActivityForResult().intent.getParcelableExtra("order");
        assertFalse(order.createVideo);
        assertEquals(0, order.videoId);
        assertNull(order.videoName);
        assertEquals(0, order.videoCreationStatus);
        assertEquals(0, order.videoPriceInPaisa, 0);
        assertEquals(0, order.videoGSTInPaisa, 0);
    }

    @Test
    public void permissionDeniedShowsErrorAndGrantedOpensPickerOnce() {
        OrderActivity a = Robolectric.buildActivity(CreatePremiumWebsiteActivity.class).setup().get();
        click(a, "START");
        // requestPermission checks that PermissionActivity asks for exactly this name.
        String permission = Manifest.permission.READ_MEDIA_IMAGES;
        String[] asked = {permission};

        PermissionActivity p = requestPermission(a, permission);
        // A denial finishes PermissionActivity, shows an "Error" toast and never opens the picker.
        p.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertTrue(p.isFinishing());
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivityForResult());

        p = requestPermission(a, permission);
        // The grant is recorded on the shadow application before the result arrives, so any check
        // made while handling it sees the permission as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        p.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        // A grant leads the wizard to start an ACTION_CHOOSER intent for a result.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
        // The callback is used once: a repeated result reaches nobody.
        p.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertNull(shadowOf(a).getNextStartedActivityForResult());

        // Already granted: no request, straight to the picker.
        view(a, R.id.header_image_container).performClick();
        // With the permission held, the new PermissionActivity finishes by itself and the chooser
        // starts without any request.
        p = Robolectric.buildActivity(PermissionActivity.class, shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
        idle();
        assertTrue(p.isFinishing());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void dateTimeLayoutPicksAndRestoresItsState() {
        OrderActivity a = atStep(CreateFreeWebsiteActivity.class, 2);
        DateTimeLayout layout = (DateTimeLayout) view(a, R.id.wedding_date_time);
        // This test works the dialogs' own controls: it sets the radial picker to 19:30 and
        // presses OK, then selects a day and presses OK.
        layout.findViewById(R.id.time_view).performClick();
        idle();
        TimePickerDialog time = (TimePickerDialog) a.getSupportFragmentManager().findFragmentByTag("TimePickerDialog");
        ((RadialPickerLayout) time.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_time_picker)).setTime(new Timepoint(19, 30));
        time.getDialog().findViewById(mdtp_ok).performClick();
        layout.findViewById(R.id.date_view).performClick();
        idle();
        DatePickerDialog date = (DatePickerDialog) a.getSupportFragmentManager().findFragmentByTag("DatePickerDialog");
        date.onDayOfMonthSelected(2030, Calendar.FEBRUARY, 14);
        date.getDialog().findViewById(mdtp_ok).performClick();
        idle();
        assertEquals("14 Feb 2030", ((TextView) layout.findViewById(R.id.date)).getText().toString());
        assertEquals("07:30 PM", ((TextView) layout.findViewById(R.id.time)).getText().toString());

        // Saved and restored through a parcel, as when the screen is recreated.
        SparseArray<Parcelable> state = new SparseArray<>();
        // The state is put in a Bundle, written to a Parcel and read back, as Android does with
        // saved instance state.
        layout.saveHierarchyState(state);
        Bundle saved = new Bundle();
        saved.putSparseParcelableArray("views", state);
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        saved = Bundle.CREATOR.createFromParcel(parcel);
        // The Bundle needs this class loader to rebuild the layout's saved-state class when the
        // array is read.
        saved.setClassLoader(DateTimeLayout.class.getClassLoader());
        // The restored layout gets null attributes and only the id, so everything it shows must
        // come from the saved state.
        DateTimeLayout restored = new DateTimeLayout(a, null);
        restored.setId(R.id.wedding_date_time);
        restored.restoreHierarchyState(saved.<Parcelable>getSparseParcelableArray("views"));
        assertEquals("14 Feb 2030", ((TextView) restored.findViewById(R.id.date)).getText().toString());
        assertEquals("07:30 PM", ((TextView) restored.findViewById(R.id.time)).getText().toString());
        // Equal millis show that the full date and time survived, not just the two labels.
        assertEquals(layout.getCalendar().getTimeInMillis(), restored.getCalendar().getTimeInMillis());

        type(a, R.id.wedding_venue, "Grand Hall");
        click(a, "NEXT");
        // NEXT stores the date and time in the order as the same formatted strings the labels
        // show.
        assertEquals("14 Feb 2030", a.orderItem.orderDataItem.weddingDateString);
        assertEquals("07:30 PM", a.orderItem.orderDataItem.weddingTimeString);
    }

    /**
     * Opens the wizard at a step with the earlier steps filled, as Home relaunches an upgrade.
     */
    private static OrderActivity atStep(Class<? extends OrderActivity> plan, int position) {
        // Names are always filled. From position 3 on, the wedding venue and coordinates are also
        // set so the steps behind pass validation; position 2 leaves the venue empty, which the
        // wedding test relies on.
        OrderItem order = new OrderItem();
        OrderDataItem data = order.orderDataItem;
        data.brideName = "Jane Doe";
        data.brideShortName = "Jane";
        data.groomName = "John Roe";
        data.groomShortName = "John";
        if (position > 2) {
            data.weddingTextLocation = "Grand Hall";
            data.weddingLatitude = 18.5;
            data.weddingLongitude = 73.8;
        }
        // The order, position and upgrade flag make the activity open straight at the given step
        // with this data.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), plan)
                .putExtra("order", order).putExtra("position", position).putExtra("upgrade", true);
        OrderActivity a = Robolectric.buildActivity(plan, intent).setup().get();
        // Idling runs work posted during setup before the test reads any view.
        idle();
        return a;
    }

    /**
     * Taps the header photo and opens the PermissionActivity it starts, checking what it asks.
     */
    private static PermissionActivity requestPermission(OrderActivity a, String permission) {
        view(a, R.id.header_image_container).performClick();
        // The header tap starts PermissionActivity for a result. The test builds it from that
        // intent, then reads the permission request it started.
        PermissionActivity p = Robolectric.buildActivity(PermissionActivity.class, shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
        Intent request = shadowOf(p).getNextStartedActivityForResult().intent;
        // The names travel in the request intent under EXTRA_REQUEST_PERMISSIONS_NAMES, and only
        // the first entry is checked.
        assertEquals(permission, request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
        return p;
    }

    /**
     * Fills all four name fields, short names included, so the names step passes whatever the
     * auto-fill does.
     */
    private static void fillNames(Activity a) {
        type(a, R.id.bride_name, "Jane Doe");
        type(a, R.id.bride_short_name, "Jane");
        type(a, R.id.groom_name, "John Roe");
        type(a, R.id.groom_short_name, "John");
    }

    private static TextView find(View root, String text) {
        // Matching is by substring, so "NEXT" matches any text containing it. The search goes
        // depth first in child order and returns the first match, or null.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return (TextView) root;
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
        // With an activity, the search is limited to the stepper so step content with the same
        // words is not clicked; with null, it searches the latest dialog's window.
        TextView view = find(a != null ? stepper(a) : ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull("no " + text, view);
        view.performClick();
        // Idling lets whatever the click posted, such as a dialog or a step change, finish before
        // the test goes on.
        idle();
    }

    private static void assertDialogSays(String text) {
        // Only the latest dialog is checked, so an earlier dialog still open would go unseen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull("dialog lacks " + text, find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }

    private static void assertError(Activity a, int id, String message) {
        MaterialEditText field = (MaterialEditText) view(a, id);
        // String.valueOf turns a missing error into "null", so a field with no error fails with a
        // readable message.
        assertEquals(message, String.valueOf(field.getError()));
        // Failed validation is expected to move focus to the failing field.
        assertTrue(field.isFocused());
    }
}
