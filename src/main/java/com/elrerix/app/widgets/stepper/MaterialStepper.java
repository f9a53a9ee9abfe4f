package com.elrerix.app.widgets.stepper;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.elrerix.app.R;
import com.elrerix.app.widgets.FlatButton;
import com.elrerix.app.widgets.TitleView;

import java.util.ArrayList;

import app.wizard.steps.StepNavigator;
import app.wizard.steps.StepPagerAdapter;
import app.wizard.steps.StepperHost;
import app.wizard.steps.WizardStepFragment;
import order.OrderActivity;

/**
 * Wizard view: a header with the current step's icon and title, the steps in a pager that cannot
 * be swiped, and a bottom bar with back, skip and next. Moving past the last step tells the
 * OrderActivity that the wizard is done.
 */
public class MaterialStepper extends LinearLayout implements StepNavigator, StepperHost {

    private OrderActivity host;
    private StepPagerAdapter adapter;

    private final ImageView iconView;
    private final TitleView titleView;
    private final MaterialStepperViewPager pager;
    private final Button back, next, skip;
    private final ImageView ivBack, ivNext;

    public MaterialStepper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(dp(16), dp(8), dp(16), dp(8));
        iconView = new ImageView(context);
        header.addView(iconView, new LayoutParams(dp(32), dp(32)));
        titleView = new TitleView(context, null);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setPadding(dp(16), 0, 0, 0);
        header.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        pager = new MaterialStepperViewPager(context, null);
        // FragmentStatePagerAdapter adds the steps into the pager by its id.
        pager.setId(R.id.stepper_pager);
        pager.setSwipeEnabled(false);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(dp(8), 0, dp(8), 0);
        ivBack = new ImageView(context);
        ivBack.setImageResource(R.drawable.ic_next);
        ivBack.setRotation(180);
        bar.addView(ivBack, new LayoutParams(dp(24), dp(24)));
        back = new FlatButton(context, null);
        back.setText("BACK");
        bar.addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48)));
        bar.addView(new View(context), new LayoutParams(0, 1, 1));
        skip = new FlatButton(context, null);
        skip.setText("SKIP");
        bar.addView(skip, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48)));
        next = new FlatButton(context, null);
        next.setText("NEXT");
        bar.addView(next, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48)));
        ivNext = new ImageView(context);
        ivNext.setImageResource(R.drawable.ic_next);
        bar.addView(ivNext, new LayoutParams(dp(24), dp(24)));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(56)));

        OnClickListener backListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                currentStep().previous();
            }
        };
        OnClickListener nextListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                currentStep().nextIfValid();
            }
        };
        back.setOnClickListener(backListener);
        ivBack.setOnClickListener(backListener);
        next.setOnClickListener(nextListener);
        ivNext.setOnClickListener(nextListener);
        skip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                currentStep().next();
            }
        });

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showStep(position);
            }
        });
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Attaches each step to this stepper and shows the one at position.
     */
    public void setSteps(OrderActivity host, FragmentManager fragmentManager, ArrayList<WizardStepFragment> steps, int position) {
        this.host = host;
        adapter = new StepPagerAdapter(fragmentManager, new ArrayList<WizardStepFragment>());
        for (WizardStepFragment step : steps) {
            step.attachStepper(this);
            adapter.addStep(step);
        }
        pager.setAdapter(adapter);
        pager.setCurrentItem(position, false);
        showStep(pager.getCurrentItem());
    }

    public WizardStepFragment currentStep() {
        return adapter.getItem(pager.getCurrentItem());
    }

    public int getCurrentPosition() {
        return pager.getCurrentItem();
    }

    private void showStep(int position) {
        WizardStepFragment step = adapter.getItem(position);
        iconView.setImageResource(step.getIconRes());
        titleView.setText(step.getTitle());
        step.updateButtons(host, back, next, skip, ivBack, ivNext, adapter.getCount() - 1);
    }

    /**
     * A position before the first step does nothing; one past the last finishes the wizard.
     */
    @Override
    public void goToStep(WizardStepFragment step, int position) {
        if (position < 0) {
            return;
        }
        if (position >= adapter.getCount()) {
            host.onStepsCompleted();
            return;
        }
        pager.setCurrentItem(position);
    }
}
