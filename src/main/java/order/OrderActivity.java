package order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.elrerix.app.R;
import com.elrerix.app.activities.payment.PaymentActivity;
import com.elrerix.app.models.OrderItem;
import com.elrerix.app.widgets.stepper.MaterialStepper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.sections.BasicDetailsFragment;
import app.sections.CoupleStoryFragment;
import app.sections.PhotoGalleryFragment;
import app.sections.PlanDetailsFragment;
import app.sections.QualificationFragment;
import app.sections.ThemeFragment;
import app.sections.VideoSection;
import app.sections.WeddingReceptionSection;
import app.wizard.steps.WizardStepFragment;
import base.ActivityContext;
import constants.PlanConstants;

/**
 * Wizard host for an order. CREATE mode fills orderItem step by step and then opens the payment;
 * VIEW mode walks through the order given in the "order" extra, with the steps' inputs disabled.
 */
public abstract class OrderActivity extends ActivityContext {

    public enum ActivityMode {
        CREATE, VIEW
    }

    /**
     * Result code of upgrade(); the result carries "order" and "position".
     */
    public static final int RESULT_UPGRADE = 1;
    private static final int REQUEST_PAYMENT = 2;

    public OrderItem orderItem;

    private MaterialStepper stepper;

    public abstract ActivityMode getMode();

    public abstract PlanConstants.PlanType getPlanType();

    protected abstract String getPlanName();

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initActivity(savedInstanceState, this);
        setContentView(R.layout.layout_order);
        setupToolbar(R.id.app_toolbar, -1, true);
        setToolbarTitle(getPlanName() + " Website");

        orderItem = getIntent().getParcelableExtra("order");
        if (getMode() == ActivityMode.CREATE) {
            if (orderItem == null) {
                orderItem = new OrderItem();
            }
            // An order brought over by an upgrade takes this activity's plan.
            applyPlan();
        } else if (orderItem == null) {
            finish();
            return;
        }

        ArrayList<WizardStepFragment> steps = new ArrayList<>();
        steps.add(new PlanDetailsFragment());
        steps.add(new BasicDetailsFragment());
        steps.add(new WeddingReceptionSection());
        steps.add(new PhotoGalleryFragment());
        steps.add(new QualificationFragment());
        steps.add(new CoupleStoryFragment());
        steps.add(new ThemeFragment());
        steps.add(new VideoSection());

        stepper = findViewById(R.id.stepper);
        stepper.setSteps(this, getSupportFragmentManager(), steps, getIntent().getIntExtra("position", 0));
    }

    /**
     * Plan number, name and price, plus the app version and days since install of this device.
     */
    private void applyPlan() {
        PlanConstants.PlanType planType = getPlanType();
        orderItem.plan = planType.getValue();
        orderItem.planText = getPlanName();
        orderItem.orderPriceInPaisa = planType.getPriceInPaisa();
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            orderItem.appVersionCode = info.versionCode;
            orderItem.daysAfterInstall = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - info.firstInstallTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the wizard so the caller relaunches it as Premium with this order at this step.
     */
    public void upgrade() {
        Intent data = new Intent();
        data.putExtra("order", orderItem);
        data.putExtra("position", stepper.getCurrentPosition());
        setResult(RESULT_UPGRADE, data);
        finish();
    }

    /**
     * Called by the stepper when the last step is passed: CREATE goes on to the payment, VIEW
     * closes.
     */
    public void onStepsCompleted() {
        if (getMode() == ActivityMode.VIEW) {
            finish();
            return;
        }
        Intent intent = new Intent(this, PaymentActivity.class);
        intent.putExtra("order", orderItem);
        startActivityForResult(intent, REQUEST_PAYMENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PAYMENT && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
