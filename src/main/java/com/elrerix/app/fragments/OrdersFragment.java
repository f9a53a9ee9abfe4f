/*
 * Shows the signed-in user's orders read from the Firebase Realtime Database, or a login prompt
 * when no user is signed in. onCreateView builds the views and calls loadData, which either shows
 * the login message or starts LoadOrdersTask. In that task, onPreExecute shows the progress bar
 * and doInBackground blocks on database reads through DatabaseQuery. onPostExecute, on the UI
 * thread, then shows a sorted list, an empty message or an error. The static needsRefresh flag
 * lets other code ask for a reload, which onResume performs once. The login button starts sign-in
 * with request code 8460, and a successful result hides the button and reloads.
 */
package com.elrerix.app.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import adapters.OrderAdapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseFragment;

import com.elrerix.app.R;
import com.elrerix.app.WeddieApplication;
import com.elrerix.app.models.OrderItem;
import com.elrerix.app.models.UserDetailItem;
import com.elrerix.app.models.sub_model.UserOrderItem;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import firebaseui.support.FirebaseAuthUi;

public class OrdersFragment extends BaseFragment {

    /**
     * Static, so it is shared by every instance and outlives any one fragment. Other code can set
     * it to true to get a reload on the next onResume.
     */
    public static boolean needsRefresh = false;

    View rootView;

    /**
     * Called from onStart, so the listener is reattached every time the fragment starts. rootView
     * already exists by then because onCreateView runs before onStart.
     */
    @Override
    protected void setupLoginButton() {
        super.setupLoginButton();

        rootView.findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offers Google and email sign-in, in that order.
                List<FirebaseAuthUi.IdpProviders> providers = new ArrayList<>();
                providers.add(new FirebaseAuthUi.IdpProviders.GoogleIdpBuilder().build());
                providers.add(new FirebaseAuthUi.IdpProviders.EmailIdpBuilder().build());

                // Builds the sign-in intent with the login theme, the large app logo, terms and
                // privacy links, and Smart Lock enabled.
                Intent signInIntent = FirebaseAuthUi.getInstance().createSignInIntentBuilder()
                        .setTheme(R.style.AppTheme_Login)
                        .setSmartLockEnabled(true)
                        .setTosAndPrivacyPolicyUrls("https://appmaker.example/terms-conditions", "https://appmaker.example/privacy-policy")
                        .setLogo(R.drawable.app_logo_big)
                        .setAvailableProviders(providers)
                        .build();
                // onActivityResult matches code 8460 to hide the login button and reload.
                startActivityForResult(signInIntent, 8460);
            }
        });
    }

    TextView errorText;
    RecyclerView ordersList;
    CircularProgressBar progressBar;


    /**
     * Holds the latest task so onDestroy can cancel it.
     */
    LoadOrdersTask loadTask;

    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        setupLoginButton();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.layout_invitations, container, false);

        getHostActivity().setToolbarTitle(R.string.title_orders);

        WeddieApplication.logScreen("My Invitations");

        setupViews();
        loadData();


        // Cleared after the first load so a flag set before the view existed does not trigger a
        // second load in onResume.
        needsRefresh = false;
        return rootView;
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        errorText = rootView.findViewById(R.id.error_text);
        ordersList = rootView.findViewById(R.id.list_view);
        ordersList.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        progressBar = rootView.findViewById(R.id.progress_view);
        // The progress bar and error text both start hidden; loadData and the task decide which
        // one shows.
        progressBar.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void loadData() {
        super.loadData();
        // Hides any earlier message before deciding what to show.
        errorText.setVisibility(View.GONE);
        // When signed out, only the message and the login button are shown and no task is started.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText("You are not logged in. Log in to \ntrack your orders.");
            rootView.findViewById(R.id.login).setVisibility(View.VISIBLE);
            return;
        }

        // A new task is created for every load, since an AsyncTask instance can be executed only
        // once.
        loadTask = new LoadOrdersTask();
        loadTask.execute();
    }


    /**
     * An inner, non-static class, so onPostExecute can touch the fragment's views directly.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadOrdersTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Filled on the background thread and read in onPostExecute after doInBackground has
         * returned.
         */
        private ArrayList<OrderItem> orders;
        /**
         * The database root reference, fetched in onPreExecute and again before each order read.
         */
        private DatabaseReference database;

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // user is not checked here. If the user signs out after loadData, getUid in
                // fetchOrders throws, the catch below runs and the load fails.
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                database = FirebaseDatabase.getInstance().getReference();
                orders = new ArrayList<>();
                // A failed read of the user record or of a listed order id fails the load.
                fetchOrders(user,"users_v2","orders_v2");
                // Reached only when fetchOrders returns normally, including when the user record
                // is missing.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }


        /**
         * Reads app_data/<childUserTree>/<user.getUid()>, then each order at
         * app_data/<childOrderTree>/<id>. Orders come from both orderIds and userOrderItems, so an
         * id listed in both is added twice. A null user or a failed read throws to the caller.
         */
        private void fetchOrders(FirebaseUser user,String childUserTree,String childOrderTree) throws Exception {
            try {
                // Tasks.await blocks this background thread until the read finishes. It rethrows a
                // failed task as an ExecutionException, and it throws IllegalStateException if
                // called on the main thread.
                DataSnapshot snapshot = Tasks.await(
                        new DatabaseQuery(
                                database
                                        .child("app_data")
                                        .child(childUserTree)
                                        .child(user.getUid())
                                        .getRef()).getSnapshotTask());
                // A missing user node gives null. In that case no orders are added, yet the load
                // still counts as a success and shows the empty message.
                UserDetailItem userDetailItem = snapshot.getValue(UserDetailItem.class);
                if (userDetailItem != null) {

                    ArrayList<String> orderIds = userDetailItem.orderIds;
                    // A null or empty id list is skipped.
                    if(orderIds!=null && orderIds.size()>0){
                        // A failure in this loop skips all later reads, including userOrderItems.
                        for (String orderId : orderIds) {
                            // Fetched again for each id; it resolves to the same root every time.
                            database = FirebaseDatabase.getInstance().getReference();

                            snapshot = Tasks.await(
                                    new DatabaseQuery(
                                            database
                                                    .child("app_data")
                                                    .child(childOrderTree)
                                                    .child(orderId)
                                                    .getRef()).getSnapshotTask());
                            // An id with no order node maps to null and is skipped.
                            OrderItem orderItem = snapshot.getValue(OrderItem.class);
                            if (orderItem != null) {
                                orders.add(orderItem);
                            }
                        }
                    }

                    ArrayList<UserOrderItem> userOrderItems=userDetailItem.userOrderItems;
                    if(userOrderItems!=null && userOrderItems.size()>0){
                        for (UserOrderItem userOrderItem : userOrderItems) {

                            // Each read here has its own catch, so one failed order is logged and
                            // skipped while the rest still load.
                            try{
                                database = FirebaseDatabase.getInstance().getReference();

                                snapshot = Tasks.await(
                                        new DatabaseQuery(
                                                database
                                                        .child("app_data")
                                                        .child(childOrderTree)
                                                        .child(userOrderItem.orderId)
                                                        .getRef()).getSnapshotTask());
                                OrderItem orderItem = snapshot.getValue(OrderItem.class);
                                if (orderItem != null) {
                                    orders.add(orderItem);
                                }
                            }catch( Exception e){
                                e.printStackTrace();
                            }

                        }
                    }


                }
            } catch (Exception e) {
                e.printStackTrace();
                // Rethrown after logging so doInBackground catches it and returns false.
                throw e;
            }
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            progressBar.setVisibility(View.GONE);
            if (result) {
                // An empty list shows the message and leaves the list hidden, because onPreExecute
                // hid it.
                if (orders == null || orders.size() == 0) {
                    errorText.setText("You have not placed any orders.");
                    errorText.setVisibility(View.VISIBLE);

                    return;
                }
                // Sorted in place with OrderItem's comparator before the adapter receives the
                // list.
                Collections.sort(orders, OrderItem.orderItemComparator);
                OrderAdapter adapter = new OrderAdapter(getHostActivity(), orders);
                ordersList.setAdapter(adapter);
                ordersList.setVisibility(View.VISIBLE);

                return;
            }
            // Shown when doInBackground returned false, such as after a failed read of the user
            // record or of any id in orderIds.
            errorText.setText("Your orders could not be loaded. Try again later.");
            errorText.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The list is hidden while loading, so earlier rows are not shown. onPostExecute shows
            // it again only when there are orders.
            progressBar.setVisibility(View.VISIBLE);
            ordersList.setVisibility(View.GONE);

            database = FirebaseDatabase.getInstance().getReference();
        }
    }

    // Wraps a single read of the reference in a Task so it can be awaited
    public static class DatabaseQuery {
        /**
         * The single location this query reads from.
         */
        final DatabaseReference reference;

        public DatabaseQuery(DatabaseReference reference) {
            this.reference = reference;
        }

        /**
         * The data callback sets the result. The error callback writes databaseError's message to
         * the log and fails the task with it.
         */
        public Task<DataSnapshot> getSnapshotTask() {
            // Each call registers a new single-value listener, which fires once and is then
            // removed, and returns a new Task.
            final TaskCompletionSource<DataSnapshot> source = new TaskCompletionSource<>();
            reference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    final String message = databaseError.getMessage();
                    Log.e("Database Error", message);
                    source.setException(new Exception(message));
                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    source.setResult(dataSnapshot);
                }
            });
            // The Task completes on a callback, so callers must await it or attach listeners; it
            // has no result yet on return.
            return source.getTask();
        }
    }

    @Override
    public void onDestroy() {
        // cancel(true) interrupts the worker thread, so a blocked Tasks.await can end with an
        // InterruptedException. It also keeps onPostExecute from running.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Reloads once when the flag is set, then clears it so later resumes do not reload again.
        if (needsRefresh) {
            loadData();
            needsRefresh = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the sign-in request is handled here; any other code reaches super only.
        if (requestCode == 8460) {

            if (resultCode == Activity.RESULT_OK) {
                // Hides the login button before reloading. loadData then clears the error text and
                // starts the task.
                rootView.findViewById(R.id.login).setVisibility(View.GONE);
                // user is now signed in, load data
                loadData();

            }
        }
    }
}
