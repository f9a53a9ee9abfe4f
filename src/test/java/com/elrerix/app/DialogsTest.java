/*
 * Checks the AlertDialogBuilder factories against a live FAQ screen as host: which title, message
 * and buttons each shows, that a supplied listener replaces the default dismiss while a default
 * button dismisses, that back leaves these dialogs open, and that a null context gives null with
 * nothing shown. The last test drives the free-plan wizard to its upgrade prompt and checks how
 * each of its two buttons ends. The clicks list records listener names in firing order and, since
 * JUnit makes a new instance per test, starts empty in each test.
 */
package com.elrerix.app;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elrerix.app.activities.about.FAQActivity;
import com.elrerix.app.activities.create.CreateFreeWebsiteActivity;
import com.elrerix.app.widgets.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import dialogs.AlertDialogBuilder;
import order.OrderActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * Any running activity can host the dialogs; the FAQ screen is simply one that sets up without
     * extras.
     */
    private FAQActivity host;
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(FAQActivity.class).setup().get();
    }

    @Test
    public void confirmAndCustomShowTwoButtonsWhoseListenersReplaceTheDismiss() {
        // confirm supplies the fixed title "Are you sure?" and the platform yes/no strings for its
        // buttons.
        AlertDialog confirm = AlertDialogBuilder.confirm(host, "Delete it?", click("yes"));
        assertEquals("Are you sure?", text(confirm, R.id.title));
        assertEquals("Delete it?", text(confirm, R.id.message));
        assertEquals(host.getString(android.R.string.yes), text(confirm, R.id.button_accept));
        assertEquals(host.getString(android.R.string.no), text(confirm, R.id.button_cancel));
        // Back does not close these dialogs; only a button does.
        confirm.onBackPressed();
        assertTrue(confirm.isShowing());
        // A supplied accept listener runs and the dialog stays up; cancel had no listener, so it
        // falls back to dismissing.
        confirm.findViewById(R.id.button_accept).performClick();
        assertEquals("[yes]", clicks.toString());
        assertTrue("a given listener does not dismiss", confirm.isShowing());
        confirm.findViewById(R.id.button_cancel).performClick();
        assertFalse("the default No dismisses", confirm.isShowing());

        // Here accept is null, so it dismisses by default, while cancel gets a listener and keeps
        // the dialog up; clicks keeps growing across the test, giving "[yes, later]".
        AlertDialog custom = AlertDialogBuilder.showCustom(host, "Pay", "Pay now?", "Pay", null, "Later", click("later"));
        assertEquals("Pay", text(custom, R.id.button_accept));
        assertEquals("Later", text(custom, R.id.button_cancel));
        custom.findViewById(R.id.button_cancel).performClick();
        assertEquals("[yes, later]", clicks.toString());
        assertTrue(custom.isShowing());
        custom.findViewById(R.id.button_accept).performClick();
        assertFalse("the default positive button dismisses", custom.isShowing());

        // Only a null title hides the title row; an empty one keeps it.
        AlertDialog untitled = AlertDialogBuilder.confirmWithTitle(host, null, "x", null, null);
        assertEquals(View.GONE, untitled.findViewById(R.id.title).getVisibility());
        AlertDialog empty = AlertDialogBuilder.confirmWithTitle(host, "", "x", null, null);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.title).getVisibility());
        assertEquals("", text(empty, R.id.title));
    }

    @Test
    public void errorsAndInfosShowOneButton() {
        // showError uses the fixed title "Error" and the platform OK string, with the cancel
        // button hidden.
        AlertDialog error = AlertDialogBuilder.showError(host, "It broke");
        assertEquals("Error", text(error, R.id.title));
        assertEquals("It broke", text(error, R.id.message));
        assertEquals(host.getString(android.R.string.ok), text(error, R.id.button_accept));
        assertEquals(View.GONE, error.findViewById(R.id.button_cancel).getVisibility());
        error.findViewById(R.id.button_accept).performClick();
        assertFalse(error.isShowing());

        // A null title falls back to "Error" here, unlike confirmWithTitle, where null hides the
        // title row.
        AlertDialog titled = AlertDialogBuilder.showErrorWithTitle(host, null, "m", click("ok"));
        assertEquals("Error", text(titled, R.id.title));
        assertEquals(View.GONE, titled.findViewById(R.id.button_cancel).getVisibility());
        titled.findViewById(R.id.button_accept).performClick();
        assertEquals("[ok]", clicks.toString());
        assertTrue(titled.isShowing());
        assertEquals("Oops", text(AlertDialogBuilder.showErrorWithTitle(host, "Oops", "m", null), R.id.title));

        // showInfo with a null title hides the title row; it ignores back and its OK dismisses.
        AlertDialog info = AlertDialogBuilder.showInfo(host, null, "Saved");
        assertEquals(View.GONE, info.findViewById(R.id.title).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.button_cancel).getVisibility());
        info.onBackPressed();
        assertTrue(info.isShowing());
        info.findViewById(R.id.button_accept).performClick();
        assertFalse(info.isShowing());

        // The action listener takes the place of the dismiss, so the dialog stays up and clicks
        // becomes "[ok, pick]".
        AlertDialog action = AlertDialogBuilder.showInfoWithAction(host, "Map", "Pick one", "Pick Location", click("pick"));
        assertEquals("Map", text(action, R.id.title));
        assertEquals("Pick Location", text(action, R.id.button_accept));
        assertEquals(View.GONE, action.findViewById(R.id.button_cancel).getVisibility());
        action.findViewById(R.id.button_accept).performClick();
        assertEquals("[ok, pick]", clicks.toString());
        assertTrue(action.isShowing());
    }

    @Test
    public void nullContextGivesNoDialog() {
        // Every factory returns null for a null context.
        assertNull(AlertDialogBuilder.confirm(null, "m", null));
        assertNull(AlertDialogBuilder.confirmWithTitle(null, "t", "m", null, null));
        assertNull(AlertDialogBuilder.showCustom(null, "t", "m", "y", null, "n", null));
        assertNull(AlertDialogBuilder.showError(null, "m"));
        assertNull(AlertDialogBuilder.showErrorWithTitle(null, "t", "m", null));
        assertNull(AlertDialogBuilder.showInfo(null, "t", "m"));
        assertNull(AlertDialogBuilder.showInfoWithAction(null, "t", "m", "ok", null));
        assertNull(AlertDialogBuilder.showUpgradePrompt(null, "m"));
        // No dialog was shown by any of the calls above.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void freePlanReceptionBoxStaysOffAndUpgradePromptEndsTheWizardForAnUpgrade() {
        // The position extra goes into the wizard and must come back unchanged in its result
        // intent.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CreateFreeWebsiteActivity.class)
                .putExtra("position", 2);
        CreateFreeWebsiteActivity wizard = Robolectric.buildActivity(CreateFreeWebsiteActivity.class, start).setup().get();
        // Runs work the wizard posted to the main looper during setup before its views are
        // inspected.
        ShadowLooper.idleMainLooper();
        CheckBox reception = wizard.findViewById(R.id.add_reception_details);
        // On the free plan the click leaves the reception box unchecked and shows the upgrade
        // prompt instead.
        reception.performClick();
        assertFalse(reception.isChecked());

        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("Upgrade Plan", text(prompt, R.id.title));
        assertTrue(text(prompt, R.id.message).startsWith("This feature is available only in the PREMIUM Plan."));
        assertEquals("Upgrade to Premium", text(prompt, R.id.button_accept));
        assertEquals("No, Thanks", text(prompt, R.id.button_cancel));
        // "No, Thanks" only dismisses; the wizard keeps running.
        prompt.findViewById(R.id.button_cancel).performClick();
        assertFalse(prompt.isShowing());

        // A second click shows a new prompt; accepting it finishes the wizard with RESULT_UPGRADE
        // and position 2 in the result intent.
        reception.performClick();
        prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.button_accept).performClick();
        assertTrue(wizard.isFinishing());
        assertEquals(OrderActivity.RESULT_UPGRADE, shadowOf(wizard).getResultCode());
        assertEquals(2, shadowOf(wizard).getResultIntent().getIntExtra("position", -1));
    }

    /**
     * Listener that appends its name to clicks, so a test can see which listeners ran and in what
     * order.
     */
    private View.OnClickListener click(final String name) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add(name);
            }
        };
    }

    /**
     * Text of a TextView found inside the dialog's own view tree.
     */
    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
