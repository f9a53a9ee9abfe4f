package base;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;

/**
 * Base of every screen. Subclasses call initActivity from onCreate in place of super.onCreate,
 * set their layout and then setupToolbar. The empty hooks below are overridden by the subclasses
 * that need them.
 */
public class ActivityContext extends AppCompatActivity {

    /**
     * The dialog currently shown by this screen or its fragments, kept so it can be dismissed.
     */
    public AlertDialog dialog;

    /**
     * The last error dialog of a screen (PaymentActivity).
     */
    public AlertDialog errorDialog;

    private ActivityContext activityContext;

    /**
     * Runs AppCompatActivity's onCreate and remembers the activity until it is destroyed.
     */
    public void initActivity(Bundle savedInstanceState, Activity activity) {
        super.onCreate(savedInstanceState);
        this.activityContext = (ActivityContext) activity;
    }

    /**
     * Returns null once the activity is destroyed, so late callbacks can tell there is no screen.
     */
    public ActivityContext getActivityContext() {
        return activityContext;
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the message at the bottom of the content for the given Snackbar duration and returns
     * the shown Snackbar, so the caller can dismiss it.
     */
    public Snackbar showSnackbar(String message, int duration) {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, duration);
        snackbar.show();
        return snackbar;
    }

    /**
     * Sets the toolbar with the given id as action bar. titleRes -1 leaves the title to
     * setToolbarTitle; showBack shows the up arrow, which acts as the back key.
     */
    public void setupToolbar(int toolbarId, int titleRes, boolean showBack) {
        Toolbar toolbar = findViewById(toolbarId);
        setSupportActionBar(toolbar);
        if (titleRes != -1) {
            setToolbarTitle(titleRes);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(showBack);
        }
    }

    public void setToolbarTitle(int titleRes) {
        setToolbarTitle(getString(titleRes));
    }

    public void setToolbarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        } else {
            setTitle(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        activityContext = null;
        super.onDestroy();
    }

    public void initViews() {
    }

    public void bindViews() {
    }

    public void setupViews() {
    }

    public void initListeners() {
    }

    public void setupListeners() {
    }

    public void setupClickListeners() {
    }

    public void loadData() {
    }

    public void populateContent() {
    }

    public void updatePrices() {
    }

    public void updateOrderDetails() {
    }

    public void setupPlaceOrderButton() {
    }

    public void setupAddressSearch() {
    }

    public void restoreLocationFromIntent() {
    }
}
