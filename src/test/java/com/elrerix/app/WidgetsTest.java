/*
 * Robolectric tests for the app's custom widgets as they sit in real screens: the date/time row,
 * the check box, the flat and raised buttons, the label and dialog typefaces and the wizard's
 * pager. Each test builds a host activity and drives the widget with synthetic touch events or
 * direct listener calls. It lets the main looper run posted work, then reads labels, colours,
 * saved state or a record of drawing calls. Drawing is checked by handing View.draw or
 * Drawable.draw a Canvas subclass that turns each shape call into a short string, so tests compare
 * shape kinds, colours and radii rather than pixels.
 */
package com.elrerix.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.elrerix.app.activities.about.FAQActivity;
import com.elrerix.app.activities.create.CreateFreeWebsiteActivity;
import com.elrerix.app.splash.IntroductionActivity;
import com.elrerix.app.widgets.CheckBox;
import com.elrerix.app.widgets.FlatButton;
import com.elrerix.app.widgets.RaisedButton;
import com.elrerix.app.widgets.picker.DateTimeLayout;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import dialogs.AlertDialogBuilder;
import utils.ColorResolver;
import utils.DateFormats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Test
    public void weddingDateTimeShowsNowAndAppliesPickedDateThenTime() {
        // The wizard opened at position 2 holds the wedding date/time row, and with no attribute
        // turning the preset off a new row shows the current date and time of day.
        CreateFreeWebsiteActivity wizard = wizard();
        DateTimeLayout layout = wizard.findViewById(R.id.wedding_date_time);
        Calendar now = Calendar.getInstance();
        assertEquals(DateFormats.formatDate(now), label(layout, R.id.date));
        assertEquals(DateFormats.formatTimeOfDay(now), label(layout, R.id.time));

        tap(layout.findViewById(R.id.date_view));
        // The listener is called directly with the dialog found by tag, so the picker's own
        // controls are bypassed; the month is Calendar's zero-based constant.
        datePicker(wizard).getOnDateSetListener().onDateSet(datePicker(wizard), 2026, Calendar.FEBRUARY, 14);
        assertEquals("14 Feb 2026", label(layout, R.id.date));

        tap(layout.findViewById(R.id.time_view));
        timePicker(wizard).getOnTimeSetListener().onTimeSet(timePicker(wizard), 19, 30, 0);
        // Hour 19 in 24-hour form is shown as 07:30 PM, and the calendar keeps the date picked
        // above together with 19:30.
        assertEquals("07:30 PM", label(layout, R.id.time));
        assertCalendar(layout.getCalendar(), 2026, Calendar.FEBRUARY, 14, 19, 30);
    }

    @Test
    public void timePickedBeforeAnyDateIsKeptUntilADateIsSetAndSurvivesSaveRestore() {
        FAQActivity host = Robolectric.buildActivity(FAQActivity.class).setup().get();
        DateTimeLayout layout = dateOnlyWhenPicked(host);
        // With showDate off the row starts empty: the date label shows its prompt and both getters
        // return null until a date is chosen.
        assertEquals("Select date", label(layout, R.id.date));
        assertNull(layout.getCalendar());
        assertNull(layout.getDateTime());

        tap(layout.findViewById(R.id.time_view));
        // A time chosen first updates only the time label, and getCalendar stays null because
        // there is no date yet to attach it to.
        timePicker(host).getOnTimeSetListener().onTimeSet(timePicker(host), 7, 5, 0);
        assertEquals("07:05 AM", label(layout, R.id.time));
        assertEquals("Select date", label(layout, R.id.date));
        assertNull(layout.getCalendar());

        tap(layout.findViewById(R.id.date_view));
        datePicker(host).getOnDateSetListener().onDateSet(datePicker(host), 2025, Calendar.DECEMBER, 31);
        assertEquals("31 Dec 2025", label(layout, R.id.date));
        // Once the date arrives, the pending 07:05 is merged into it.
        assertCalendar(layout.getCalendar(), 2025, Calendar.DECEMBER, 31, 7, 5);

        // Saved, parcelled and restored as across a recreation.
        SparseArray<android.os.Parcelable> state = new SparseArray<>();
        // View state is saved under the view's id, which is why the helper sets
        // R.id.wedding_date_time; a view with no id stores nothing here.
        layout.saveHierarchyState(state);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(state.get(R.id.wedding_date_time), 0);
        parcel.setDataPosition(0);
        // Writing the saved object to a Parcel and reading it back with the layout's class loader
        // puts the state through real parcelling instead of handing back the same object.
        state.put(R.id.wedding_date_time, parcel.readParcelable(DateTimeLayout.class.getClassLoader()));
        // The fresh layout carries the same id, so restoreHierarchyState finds its entry.
        DateTimeLayout restored = dateOnlyWhenPicked(host);
        restored.restoreHierarchyState(state);
        assertEquals("31 Dec 2025", label(restored, R.id.date));
        assertEquals("07:05 AM", label(restored, R.id.time));
        assertCalendar(restored.getCalendar(), 2025, Calendar.DECEMBER, 31, 7, 5);

        // A date picked with no time keeps the current time of day.
        DateTimeLayout dateOnly = dateOnlyWhenPicked(host);
        tap(dateOnly.findViewById(R.id.date_view));
        datePicker(host).getOnDateSetListener().onDateSet(datePicker(host), 2026, Calendar.JANUARY, 1);
        Calendar now = Calendar.getInstance();
        // getDateTime fills the missing time from the clock, so the expected hour and minute come
        // from a Calendar taken right after the pick.
        assertCalendar(dateOnly.getDateTime(), 2026, Calendar.JANUARY, 1, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
    }

    @Test
    public void disabledDateTimeGreysOutAndOpensNoPicker() {
        FAQActivity host = Robolectric.buildActivity(FAQActivity.class).setup().get();
        DateTimeLayout layout = dateOnlyWhenPicked(host);
        int grey = host.getColor(R.color.utils_disabled_widget);
        layout.setEnabled(false);
        assertEquals(grey, ((TextView) layout.findViewById(R.id.date)).getCurrentTextColor());
        assertEquals(grey, ((TextView) layout.findViewById(R.id.time)).getCurrentTextColor());
        // The date icon is tinted with the same grey through an SRC_ATOP colour filter.
        assertEquals(new PorterDuffColorFilter(grey, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) layout.findViewById(R.id.icon_date_view)).getColorFilter());
        tap(layout.findViewById(R.id.date_view));
        tap(layout.findViewById(R.id.time_view));
        // Both taps land on a disabled row, so no picker fragment is added and the fragment
        // manager stays empty.
        assertTrue(host.getSupportFragmentManager().getFragments().isEmpty());

        layout.setEnabled(true);
        assertEquals(host.getColor(R.color.utils_primary_text), ((TextView) layout.findViewById(R.id.time)).getCurrentTextColor());
        tap(layout.findViewById(R.id.date_view));
        // Re-enabling brings back the primary text colour, and a date tap shows the picker again.
        assertNotNull(datePicker(host));
    }

    @Test
    public void checkBoxChangesSilentlyWhenNotNotifyingAndDrawsItsCheckFromTheState() {
        CreateFreeWebsiteActivity wizard = wizard();
        CheckBox sameVenue = wizard.findViewById(R.id.same_wedding_venue);
        View venue = wizard.findViewById(R.id.reception_venue_container);
        // In the wizard the same-venue box starts checked and the reception venue block is hidden.
        assertTrue(sameVenue.isChecked());
        assertEquals(View.GONE, venue.getVisibility());

        // A false second argument changes the state without calling the listener, so the block
        // stays hidden although the box is now unchecked.
        sameVenue.setCheckedNotifying(false, false);
        assertFalse(sameVenue.isChecked());
        assertEquals("no callback", View.GONE, venue.getVisibility());
        sameVenue.setCheckedNotifying(true, true);
        // Checking and then unchecking with notification makes the listener show the block, which
        // proves the silent change above did not drop the listener.
        sameVenue.setCheckedNotifying(false, true);
        assertEquals("the listener is kept", View.VISIBLE, venue.getVisibility());
        // The looper is advanced 300 ms so any time-based drawing state has moved on before the
        // drawable is recorded.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        // Unchecked, the drawable draws one round rect in the icon colour; checked, it draws two
        // accent round rects and a white path.
        assertEquals("[rect " + hex(wizard.getColor(R.color.utils_icon_color)) + "/255]", draw(sameVenue.getButtonDrawable()).toString());
        sameVenue.setCheckedNotifying(true, false);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        String accent = hex(ColorResolver.getAccentColor(wizard)) + "/255";
        assertEquals("[rect " + accent + ", rect " + accent + ", path " + hex(Color.WHITE) + "/255]",
                draw(sameVenue.getButtonDrawable()).toString());

        // The attribute set alone disables the box, and its text takes the disabled grey from
        // construction.
        CheckBox disabled = new CheckBox(wizard, Robolectric.buildAttributeSet().addAttribute(android.R.attr.enabled, "false").build());
        assertFalse(disabled.isEnabled());
        assertEquals(wizard.getColor(R.color.utils_disabled_widget), disabled.getCurrentTextColor());
    }

    @Test
    public void buttonsGoThroughPressedReleasedAndDisabledAndSwallowTapsWhenDisabled() throws Exception {
        IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        FlatButton login = intro.findViewById(R.id.login);
        RaisedButton start = intro.findViewById(R.id.get_started);
        // The raised start button is filled with the accent colour, while the flat login button
        // draws no recorded shapes when idle, hence the empty list.
        assertEquals(ColorResolver.getButtonTextColor(intro), start.getCurrentTextColor());
        assertEquals(ColorResolver.getAccentColor(intro), login.getCurrentTextColor());
        String accent = hex(ColorResolver.getAccentColor(intro));
        assertEquals("[rect " + accent + "/255]", drawButton(start).toString());
        assertEquals("[]", drawButton(login).toString());

        MotionEvent down = event(MotionEvent.ACTION_DOWN, 5, 5);
        // The button consumes the down event and enters its pressed state.
        assertTrue(start.dispatchTouchEvent(down));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // The integer arithmetic runs before the float conversion: a 200 by 48 button gives 200
        // times 3 is 600, divided by 8 is 75. After 300 ms the ripple must have grown past this
        // radius by at most 10.
        float minRadius = (Math.max(start.getWidth(), start.getHeight()) * 3) / 8;
        List<String> pressed = drawButton(start);
        assertEquals("rect " + accent + "/255", pressed.get(0));
        // The ripple is a primary-colour circle at paint alpha 20, drawn after the accent fill.
        // Its radius is parsed from the text after the recorder's " r" marker.
        assertTrue(pressed.toString(), pressed.get(1).startsWith("circle " + hex(intro.getColor(R.color.colorPrimary)) + "/20 r"));
        float radius = Float.parseFloat(pressed.get(1).substring(pressed.get(1).indexOf(" r") + 2));
        assertTrue("pulsing from " + minRadius + ": " + radius, radius > minRadius && radius <= minRadius + 10);

        start.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 5, 5));
        List<String> released = drawButton(start);
        // Right after the up event the circle is still drawn, because the release animation has
        // not yet run.
        assertTrue("the ripple stays while the release animation runs: " + released, released.get(1).startsWith("circle"));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // 600 ms later the click has run, and clicking start finishes the activity. The drawing is
        // back to the single accent rect.
        assertTrue("clicked", intro.isFinishing());
        assertEquals("released back to idle", "[rect " + accent + "/255]", drawButton(start).toString());

        start.setEnabled(false);
        // A disabled raised button switches to the dark primary text colour and a grey fill.
        assertEquals(intro.getColor(R.color.utils_primary_text_dark), start.getCurrentTextColor());
        assertEquals("[rect " + hex(intro.getColor(R.color.utils_disabled_widget)) + "/255]", drawButton(start).toString());
        start.setEnabled(true);
        assertEquals(ColorResolver.getButtonTextColor(intro), start.getCurrentTextColor());

        login.setEnabled(false);
        assertEquals(intro.getColor(R.color.utils_disabled_widget), login.getCurrentTextColor());
        // A disabled flat button still returns true for both events, so the tap is consumed, yet
        // it draws nothing and starts no activity.
        assertTrue(login.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 5)));
        assertEquals("[]", drawButton(login).toString());
        assertTrue(login.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 5, 5)));
        ShadowLooper.idleMainLooper();
        assertNull("a disabled button swallows the tap", shadowOf(intro).getNextStartedActivity());
        login.setEnabled(true);
        assertEquals(ColorResolver.getAccentColor(intro), login.getCurrentTextColor());
        tap(login);
        assertNotNull(shadowOf(intro).getNextStartedActivity());
        tap(login);
        // After two taps the private animatorSet still holds exactly two child animations, so a
        // release replaces its animators rather than adding to them.
        assertEquals("a release animates only its own ripple and fade", 2, releaseAnimators(login).size());
        login.setBackgroundColor(Color.RED);
        // A solid background colour reaches the recorder through drawRect as a visible fill.
        assertEquals("[fill ff0000/255]", drawButton(login).toString());

        // Colours given as Button attributes win over the defaults.
        FlatButton styled = new FlatButton(intro, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.buttonTextColor, "#ff0000").addAttribute(R.attr.buttonDisabledTextColor, "#00ff00").build());
        // Attribute colours override the defaults both enabled and disabled; 0xffff0000 and
        // 0xff00ff00 are opaque red and opaque green.
        assertEquals(0xffff0000, styled.getCurrentTextColor());
        styled.setEnabled(false);
        assertEquals(0xff00ff00, styled.getCurrentTextColor());
    }

    @Test
    public void labelsAndTitlesTakeTheirTypefacesFromColorResolver() {
        FAQActivity host = Robolectric.buildActivity(FAQActivity.class).setup().get();
        // The two typefaces are first shown to differ, so the assertSame checks below can tell
        // which one each view got.
        assertNotSame(ColorResolver.getRegularTypeface(host), ColorResolver.getTitleTypeface(host));
        assertSame(ColorResolver.getRegularTypeface(host), ((TextView) host.findViewById(R.id.label)).getTypeface());
        android.app.Dialog info = AlertDialogBuilder.showInfo(host, "Title", "Message");
        // The info dialog's title uses the title typeface and its message the regular one.
        assertSame(ColorResolver.getTitleTypeface(host), ((TextView) info.findViewById(R.id.title)).getTypeface());
        assertSame(ColorResolver.getRegularTypeface(host), ((TextView) info.findViewById(R.id.message)).getTypeface());
    }

    @Test
    public void wizardPagerIgnoresSwipes() {
        CreateFreeWebsiteActivity wizard = wizard();
        ViewPager pager = wizard.findViewById(R.id.stepper_pager);
        // A down at x 600 and a move to x 300 make a 300 px leftward drag, yet interception and
        // onTouchEvent both return false, so the pager never turns the step.
        pager.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 600, 100));
        assertFalse("a drag is not taken from the step", pager.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 300, 100)));
        assertFalse(pager.onTouchEvent(event(MotionEvent.ACTION_DOWN, 600, 100)));
        assertFalse(pager.onTouchEvent(event(MotionEvent.ACTION_MOVE, 300, 100)));
    }

    private static CreateFreeWebsiteActivity wizard() {
        // Opens the free wizard at position 2, and idles the looper so work posted during setup
        // has run before views are read.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CreateFreeWebsiteActivity.class).putExtra("position", 2);
        CreateFreeWebsiteActivity wizard = Robolectric.buildActivity(CreateFreeWebsiteActivity.class, start).setup().get();
        ShadowLooper.idleMainLooper();
        return wizard;
    }

    /** A DateTimeLayout with showDate off, so nothing is preset, added to the host's content. */
    private static DateTimeLayout dateOnlyWhenPicked(FAQActivity host) {
        // The id is needed for save and restore. setActivity ties the row to the host whose
        // fragment manager the tests search for pickers. addContentView attaches it to a window so
        // taps reach it; -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        DateTimeLayout layout = new DateTimeLayout(host, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.showDate, "false").build());
        layout.setId(R.id.wedding_date_time);
        layout.setActivity(host);
        host.addContentView(layout, new android.view.ViewGroup.LayoutParams(-1, -2));
        return layout;
    }

    private static DatePickerDialog datePicker(FragmentActivity activity) {
        // Returns null when no date picker is showing, as findFragmentByTag finds nothing.
        return (DatePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("DatePickerDialog");
    }

    private static TimePickerDialog timePicker(FragmentActivity activity) {
        return (TimePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("TimePickerDialog");
    }

    private static void assertCalendar(Calendar c, int year, int month, int day, int hour, int minute) {
        // All five fields go into one string, so a failure shows the whole mismatch at once; the
        // month is zero-based and seconds are ignored.
        assertEquals(year + "-" + month + "-" + day + " " + hour + ":" + minute,
                c.get(Calendar.YEAR) + "-" + c.get(Calendar.MONTH) + "-" + c.get(Calendar.DAY_OF_MONTH) + " "
                        + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE));
    }

    private static String label(View layout, int id) {
        return ((TextView) layout.findViewById(id)).getText().toString();
    }

    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta state, which is all a view reading
        // only action and position needs.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /** A finger down and up on the view, as a user's tap reaches it. */
    private static void tap(View view) {
        // Touches at (1, 1), just inside the top left, then idles because a view runs its click
        // from an action it posts on the up event.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 1, 1));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 1, 1));
        ShadowLooper.idleMainLooper();
    }

    private static String hex(int color) {
        // Masks off the alpha byte so only RGB is printed: 0xffff0000 gives "ff0000". As with any
        // Integer.toHexString result, leading zeros are dropped.
        return Integer.toHexString(color & 0xffffff);
    }

    private static List<String> draw(android.graphics.drawable.Drawable drawable) {
        // A fixed 96 by 96 box gives the drawable bounds to draw into, independent of any layout.
        drawable.setBounds(0, 0, 96, 96);
        List<String> calls = new ArrayList<>();
        drawable.draw(recorder(calls));
        return calls;
    }

    private static List<String> drawButton(View button) {
        List<String> calls = new ArrayList<>();
        // Unlike draw, this uses the view's own laid-out size, so the button must already be laid
        // out in its activity.
        button.draw(recorder(calls));
        return calls;
    }

    private static List<android.animation.Animator> releaseAnimators(FlatButton button) throws Exception {
        // FlatButton keeps the set private, so it is read by reflection, and renaming the field
        // breaks this helper.
        java.lang.reflect.Field set = FlatButton.class.getDeclaredField("animatorSet");
        set.setAccessible(true);
        return ((android.animation.AnimatorSet) set.get(button)).getChildAnimations();
    }

    /** A canvas that records the shapes drawn on it: kind, colour / alpha, circle radius. */
    private static Canvas recorder(final List<String> calls) {
        // The 800 by 400 bitmap backs any drawing call that is not overridden, such as text, which
        // lands there unrecorded. Only the four overloads below are recorded, so other overloads
        // of these shapes pass unseen.
        return new Canvas(Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888)) {
            private String paint(Paint p) {
                // RGB comes from hex and alpha from Paint.getAlpha, so a paint at alpha 20 reads
                // "/20" although hex drops the colour's own alpha byte.
                return hex(p.getColor()) + "/" + p.getAlpha();
            }

            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint p) {
                calls.add("rect " + paint(p));
            }

            @Override
            public void drawRect(RectF rect, Paint p) {
                // Filled rects are recorded only when visible, with the colour's own alpha
                if (Color.alpha(p.getColor()) > 0) calls.add("fill " + hex(p.getColor()) + "/" + Color.alpha(p.getColor()));
            }

            @Override
            public void drawCircle(float cx, float cy, float radius, Paint p) {
                calls.add("circle " + paint(p) + " r" + radius);
            }

            @Override
            public void drawPath(Path path, Paint p) {
                calls.add("path " + paint(p));
            }
        };
    }
}
