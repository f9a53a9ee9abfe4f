/*
 * Base for one page of a multi-step wizard. It keeps the page's index, a status, and one stepper
 * object that also serves as navigator and host. Each move hides the soft keyboard and asks the
 * navigator for the position one ahead or one behind, and forward moves record whether validation
 * ran. updateButtons adapts the shared back, next and skip controls to this page.
 */
package app.wizard.steps;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;

import base.BaseFragment;
import order.OrderActivity;

import com.elrerix.app.R;
import com.elrerix.app.widgets.stepper.MaterialStepper;

public abstract class WizardStepFragment extends BaseFragment implements WizardStep {
    protected Context context;
    protected MaterialStepper stepper;
    /**
     * Stays -1 until StepPagerAdapter.addStep assigns the adapter's count at insertion, so steps
     * are numbered 0, 1, 2 in the order they were added.
     */
    protected int position = -1;
    protected StepNavigator navigator;
    protected StepperHost host;
    protected int status = 0; // 0: initial, 1: advanced after validation, 2: advanced without validation

    @LayoutRes
    public int getLayoutId() { return 0; }

    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
            // With no focused view getCurrentFocus returns null, and the catch below absorbs the
            // resulting exception, so the call then does nothing.
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {

        }
    }

    @Override
    public boolean nextIfValid() {
        hideKeyboard(getHostActivity());
        // Only a passing isValid sets status 1 and moves on. On failure the page and status stay
        // as they were and false is returned.
        if(isValid()) {
            status = 1;
            navigator.goToStep(this, position + 1);
            return true;
        }
        else{
            return false;
        }
    }

    @Override
    public WizardStepFragment next() {
        hideKeyboard(getHostActivity());
        status = 2;
        navigator.goToStep(this, position + 1);
        return this;
    }

    @Override
    public WizardStepFragment previous() {
        hideKeyboard(getHostActivity());
        // Nothing is bounds-checked here: at position 0 this passes -1 to the navigator, and
        // status is left unchanged.
        navigator.goToStep(this, position - 1);
        return this;
    }

    protected abstract boolean isValid();

    @Override
    public final Context getContext() {
        return context;
    }

    public final int getPosition() {
        return position;
    }

    public boolean hasSummary() {
        return false;
    }

    public boolean isBackEnabled() {
        return true;
    }

    public boolean isSkipVisible() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public final void attachStepper(MaterialStepper stepper) {
        // One stepper object fills all three roles. Call this before next, previous or
        // nextIfValid, because they dereference navigator.
        this.stepper = stepper;
        this.host = stepper;
        this.navigator = stepper;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return this.status;
    }

    protected final void setPosition(int position) {
        this.position = position;
    }

    abstract public String getTitle();

    @Override
    public void updateButtons(OrderActivity host, Button back, Button next, Button skip, ImageView ivBack, ImageView ivNext, int last) {
        if(isSkipVisible()) skip.setVisibility(View.VISIBLE);
        else skip.setVisibility(View.GONE);
        if (position == 0 || !isBackEnabled()) {
            back.setVisibility(View.GONE);
            ivBack.setVisibility(View.GONE);
        } else {
            // Back and its icon are switched on together, but only when back is GONE, so an
            // INVISIBLE back stays as it is.
            if (back.getVisibility() == View.GONE) {
                back.setVisibility(View.VISIBLE);
                ivBack.setVisibility(View.VISIBLE);
            }
        }
        // With last = 3, position 3 shows DONE in VIEW mode and REVIEW DETAILS otherwise, while
        // position 0 shows START outside VIEW mode. With last = 0 the single step takes the else
        // branch.
        if (position > 0 && position == last) {
            next.setText(host.getMode() == OrderActivity.ActivityMode.VIEW ? "DONE" : "REVIEW DETAILS");
            ivNext.setImageResource(R.drawable.ic_done);
        } else {
            if(position == 0 && host.getMode() != OrderActivity.ActivityMode.VIEW)
                next.setText("START");
            else
                next.setText("NEXT");
            ivNext.setImageResource(R.drawable.ic_next);
        }
    }
}
