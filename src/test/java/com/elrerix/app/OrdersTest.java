/*
 * Tests WeddieActivity's navigation list and its orders screen against Firebase Auth and the
 * Realtime Database under Robolectric. setUp signs out and clears the whole database before
 * building the activity. Each test then seeds only the orders and user record it needs, using
 * putOrder and putUser, which add entries to one multi-path update written by updateChildren.
 * Orders load asynchronously, so waitForRows and waitForText poll the main looper until the
 * adapter or the message appears. Row titles are read by binding one view holder per position. The
 * row buttons' clipboard, browser and details actions are checked, and a cancelled read is shown
 * to end its task.
 */
package com.elrerix.app;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.app.activities.invitation.InvitationDetailsActivity;
import com.elrerix.app.fragments.HomeFragment;
import com.elrerix.app.fragments.OrdersFragment;
import com.elrerix.app.models.OrderItem;
import com.elrerix.app.models.UserDetailItem;
import com.elrerix.app.models.sub_model.UserOrderItem;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.DeniedReference;
import com.google.firebase.database.FirebaseDatabase;

import firebaseui.support.SignInActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.ColorResolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /**
     * The line break is part of the message the screen shows, and the whole string is compared.
     */
    private static final String NOT_LOGGED_IN = "You are not logged in. Log in to \ntrack your orders.";
    private static final String NO_ORDERS = "You have not placed any orders.";

    private ActivityController<WeddieActivity> controller;
    private WeddieActivity weddie;

    @Before
    public void setUp() {
        FirebaseAuth.getInstance().signOut();
        // Setting the root to null removes all data left by an earlier test.
        FirebaseDatabase.getInstance().getReference().setValue(null);
        controller = Robolectric.buildActivity(WeddieActivity.class).setup();
        weddie = controller.get();
    }

    @Test
    public void navigationListSwitchesScreensAndTintsCheckedEntry() {
        ListView navigation = weddie.findViewById(R.id.navigation_list);
        // The two colours must differ, or the tint checks below would pass with no tint at all.
        int selected = ColorResolver.selectedColor(weddie);
        assertNotEquals(selected, ColorResolver.textColor(weddie));
        assertEquals(selected, entryColor(navigation, 0));
        assertNotEquals(selected, entryColor(navigation, 1));

        // Position 1 is the orders entry; its screen is titled "My Invitations".
        navigation.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        OrdersFragment orders = (OrdersFragment) screen();
        assertEquals("My Invitations", weddie.getSupportActionBar().getTitle().toString());
        assertNotEquals(selected, entryColor(navigation, 0));
        assertEquals(selected, entryColor(navigation, 1));

        // Selecting the entry already shown keeps the same fragment instance instead of replacing
        // it.
        weddie.selectNavigationItem(R.id.navigation_orders);
        ShadowLooper.idleMainLooper();
        assertSame(orders, screen());

        // Going back to position 0 shows HomeFragment, and the title returns to the app name.
        navigation.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(screen() instanceof HomeFragment);
        assertEquals(weddie.getString(R.string.app_name), weddie.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void signedOutShowsPromptAndLoginSignsInThenLoads() {
        showOrders();
        assertEquals(NOT_LOGGED_IN, errorText().getText().toString());
        View login = weddie.findViewById(R.id.login);
        assertEquals(View.VISIBLE, login.getVisibility());

        login.performClick();
        ShadowActivity.IntentForResult cancelled = shadowOf(weddie).getNextStartedActivityForResult();
        assertEquals(SignInActivity.class.getName(), cancelled.intent.getComponent().getClassName());
        // A cancelled result leaves the login button visible and the not-logged-in message
        // unchanged.
        shadowOf(weddie).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, login.getVisibility());
        assertEquals(NOT_LOGGED_IN, errorText().getText().toString());

        login.performClick();
        ShadowActivity.IntentForResult signInIntent = shadowOf(weddie).getNextStartedActivityForResult();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, signInIntent.intent).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0);
        // The && keeps fields counting only EditTexts, so with children EditText, EditText, Button
        // the first field gets the address, the second is left alone, and the button is clicked.
        for (int i = 0, fields = 0; i < form.getChildCount(); i++) {
            if (form.getChildAt(i) instanceof EditText && fields++ == 0) {
                ((EditText) form.getChildAt(i)).setText("ravi@example.com"); // the email field comes first
            } else if (form.getChildAt(i) instanceof Button) {
                form.getChildAt(i).performClick();
            }
        }
        // The uid exists only after sign-in, so the record is seeded between sign-in and the
        // delivery of its result.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        Map<String, Object> update = new HashMap<>();
        String only = putOrder(update, 5000L);
        putUser(update, user.getUid(), Arrays.asList(only), null);
        FirebaseDatabase.getInstance().getReference().updateChildren(update);

        // Delivering the OK result hides the login button and loads the single seeded order.
        shadowOf(weddie).receiveResult(signInIntent.intent, shadowOf(signIn).getResultCode(), null);
        assertEquals(View.GONE, login.getVisibility());
        assertEquals(Arrays.asList("Invitation #" + only), waitForRows());
    }

    @Test
    public void signedInListsOrdersNewestFirstAndRowActionsWork() {
        // A current user is set directly, skipping the sign-in form.
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser("uid-7", "meera@example.com", null));
        Map<String, Object> update = new HashMap<>();
        String oldest = putOrder(update, 1000L);
        String newest = putOrder(update, 3000L);
        String middle = putOrder(update, 2000L);
        // newest is listed in both lists; "gone" has no order
        putUser(update, "uid-7", Arrays.asList(oldest, "gone", newest), Arrays.asList(newest, middle));
        FirebaseDatabase.getInstance().getReference().updateChildren(update);

        showOrders();
        // An order listed in both lists shows up twice, an id with no order shows nothing, and
        // rows run from the latest orderDate down (3000, 3000, 2000, 1000).
        assertEquals(Arrays.asList("Invitation #" + newest, "Invitation #" + newest, "Invitation #" + middle, "Invitation #" + oldest),
                waitForRows());
        assertEquals(View.GONE, errorText().getVisibility());

        RecyclerView list = weddie.findViewById(R.id.list_view);
        // A 4000 px height gives every row a laid-out child, so getChildAt(2) is the third row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        View row = list.getChildAt(2);
        assertEquals("Invitation #" + middle, ((TextView) row.findViewById(R.id.order_id)).getText().toString());
        // The theme text comes from putOrder, which names it "Theme" plus the order date.
        assertEquals("Theme 2000", ((TextView) row.findViewById(R.id.order_theme)).getText().toString());

        row.findViewById(R.id.copy_id).performClick();
        ClipboardManager clipboard = (ClipboardManager) weddie.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the bare order id on the clipboard and shows a toast.
        assertEquals(middle, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Invitation ID copied to Clipboard!", ShadowToast.getTextOfLatestToast());

        row.findViewById(R.id.visit_website).performClick();
        Intent website = shadowOf(weddie).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        // The website link is a VIEW intent whose address ends in the order id.
        assertEquals("https://invites.example/" + middle, website.getDataString());

        row.findViewById(R.id.more_details).performClick();
        Intent details = shadowOf(weddie).getNextStartedActivity();
        assertEquals(InvitationDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(middle, ((OrderItem) details.getParcelableExtra("order")).orderId);
        // Details receives the whole OrderItem as the "order" extra, plus success_page set to 1.
        assertEquals(1, details.getIntExtra("success_page", 0));
    }

    @Test
    public void noOrdersSaysSoUntilRefreshUserReloads() {
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser("uid-9", "kiran@example.com", null));
        showOrders();
        // With no user record, the screen settles on the no-orders message.
        waitForText(NO_ORDERS);

        Map<String, Object> update = new HashMap<>();
        String first = putOrder(update, 4000L);
        putUser(update, "uid-9", null, Arrays.asList(first));
        FirebaseDatabase.getInstance().getReference().updateChildren(update);
        // Pausing and resuming alone does not pick up the new order: the message stays and the
        // list has no adapter.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(NO_ORDERS, errorText().getText().toString());
        assertNull(((RecyclerView) weddie.findViewById(R.id.list_view)).getAdapter());

        // Only after refreshUser does the next resume list the order.
        weddie.refreshUser();
        controller.pause().resume();
        assertEquals(Arrays.asList("Invitation #" + first), waitForRows());
    }

    @Test
    public void cancelledReadFailsItsTask() {
        // A reference whose reads are cancelled must complete the task unsuccessfully rather than
        // leave it pending.
        Task<DataSnapshot> read = new OrdersFragment.DatabaseQuery(new DeniedReference()).getSnapshotTask();
        assertTrue("a cancelled read ends its task", read.isComplete());
        assertFalse(read.isSuccessful());
    }

    private void showOrders() {
        weddie.selectNavigationItem(R.id.navigation_orders);
        ShadowLooper.idleMainLooper();
        assertTrue(screen() instanceof OrdersFragment);
    }

    private Object screen() {
        return weddie.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private TextView errorText() {
        return weddie.findViewById(R.id.error_text);
    }

    private static int entryColor(ListView navigation, int position) {
        // getView builds a fresh entry for the position, so the colour reflects the adapter's
        // current checked item without any layout pass.
        View entry = navigation.getAdapter().getView(position, null, navigation);
        return ((TextView) entry.findViewById(R.id.nav_itemText)).getCurrentTextColor();
    }

    /**
     * Waits for the orders task, then reads each row's title as the adapter binds it.
     */
    private List<String> waitForRows() {
        RecyclerView list = weddie.findViewById(R.id.list_view);
        // Gives up after 500 rounds of idling plus 10 ms (at least 5 s), then the assertion below
        // reports that nothing was listed.
        for (int i = 0; i < 500 && (list.getAdapter() == null || list.getVisibility() != View.VISIBLE); i++) {
            idleBriefly();
        }
        RecyclerView.Adapter adapter = list.getAdapter();
        assertNotNull("no orders listed", adapter);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Rows are bound outside the list's own layout, so every item is read whatever space
            // the list has.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            rows.add(((TextView) holder.itemView.findViewById(R.id.order_id)).getText().toString());
        }
        return rows;
    }

    private void waitForText(String text) {
        // Waits until the error text is both visible and exactly the expected text, then asserts
        // the text so a timeout fails with both strings shown.
        for (int i = 0; i < 500 && !(errorText().getVisibility() == View.VISIBLE && text.equals(errorText().getText().toString())); i++) {
            idleBriefly();
        }
        assertEquals(text, errorText().getText().toString());
    }

    private static void idleBriefly() {
        ShadowLooper.idleMainLooper();
        try {
            // The sleep lets work off the main thread post its results before the next idle.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of being swallowed.
            throw new AssertionError(e);
        }
    }

    private static String putOrder(Map<String, Object> update, long date) {
        DatabaseReference orders = FirebaseDatabase.getInstance().getReference().child("app_data").child("orders_v2");
        OrderItem order = new OrderItem();
        // push().getKey() creates a unique key locally; nothing is written until the update is
        // applied.
        order.orderId = orders.push().getKey();
        order.orderDate = date;
        order.themeName = "Theme " + date;
        order.totalPriceWithGST = "Rs. 999";
        // Multi-path keys start with "/" and address each order by its own key under orders_v2.
        update.put("/app_data/orders_v2/" + order.orderId, order);
        return order.orderId;
    }

    private static void putUser(Map<String, Object> update, String uid, List<String> orderIds, List<String> itemIds) {
        UserDetailItem user = new UserDetailItem();
        // A null list stays null, so the stored record has no such field; a given list is copied
        // into an ArrayList.
        user.orderIds = orderIds == null ? null : new ArrayList<>(orderIds);
        if (itemIds != null) {
            user.userOrderItems = new ArrayList<>();
            for (String id : itemIds) {
                UserOrderItem item = new UserOrderItem();
                item.orderId = id;
                user.userOrderItems.add(item);
            }
        }
        // The user record replaces whatever is at that uid when the update is written.
        update.put("/app_data/users_v2/" + uid, user);
    }
}
