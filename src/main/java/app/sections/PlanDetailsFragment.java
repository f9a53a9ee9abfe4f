/*
 * A wizard step that shows what the selected plan includes, and checks before the user moves on
 * with a limited plan. initViews sets the heading text and hides the feature containers that are
 * missing from the host's plan type. On the FREE plan it also shows a warning and a 20-guest limit
 * note. nextIfValid shows a confirmation dialog for FREE and BASIC, with a button to upgrade and a
 * button to continue. PREMIUM and any other plan type move on without a dialog. Moving on always
 * sets status to 1 and then asks the navigator for the step at position + 1.
 */
package app.sections;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrerix.app.R;
import com.elrerix.app.WeddieApplication;
import com.elrerix.app.widgets.TitleView;

import app.wizard.steps.WizardStepFragment;
import constants.PlanConstants;
import dialogs.AlertDialogBuilder;
import order.OrderActivity;

public class PlanDetailsFragment extends WizardStepFragment {

    /**
     * Set in onCreateView before initViews runs, because every view lookup goes through it.
     */
    View rootView;
    TitleView planTitle;
    TitleView warningTitle;
 

    @Override
    protected void initViews() {
        super.initViews();
        planTitle = rootView.findViewById(R.id.plan_details);
        warningTitle = rootView.findViewById(R.id.free_order_warning);
        // The limit views change only in the FREE branch; for other plans they keep whatever the
        // layout holds.
        TextView limitTitle = rootView.findViewById(R.id.limit_title);
        TextView limitInfo = rootView.findViewById(R.id.limit_info);
        OrderActivity orderActivity = (OrderActivity) getHostActivity();
        // FREE hides nine feature containers and shows the warning; the ads container stays
        // visible.
        if (orderActivity.getPlanType() == PlanConstants.PlanType.FREE) {
            planTitle.setText("Know the features of Weddie FREE Plan");
            warningTitle.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.theme_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.countdown_timer_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.wedding_map_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.reception_venue_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.gallery_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.video_details_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.qualification_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.couple_story_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.customization_container).setVisibility(View.GONE);
            limitTitle.setText("20 Guests Limit");
            limitInfo.setText("Your wedding website will be deleted once it is viewed by over 20 guests.");
        } else if (orderActivity.getPlanType() == PlanConstants.PlanType.BASIC) {
            planTitle.setText("Know the features of Weddie BASIC Plan");
            warningTitle.setVisibility(View.GONE);
            rootView.findViewById(R.id.reception_venue_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.qualification_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.couple_story_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.ads_container).setVisibility(View.GONE);
        } else if (orderActivity.getPlanType() == PlanConstants.PlanType.PREMIUM) {
            planTitle.setText("Know the features of Weddie PREMIUM Plan");
            warningTitle.setVisibility(View.GONE);
            rootView.findViewById(R.id.ads_container).setVisibility(View.GONE);
        }
    }
 
    @Override
    public boolean isSkipVisible() {
        return false;
    }

    @Override
    public int getIconRes() {
        return R.drawable.step_section_plan;
    }

    @Override
    public String getTitle() {
        return "Plan Details";
    }

    /**
     * This step reports that it has a summary, unlike the other sections that use default
     * behaviour.
     */
    @Override
    public boolean hasSummary() {
        return true;
    }
 
    @Override
    protected boolean isValid() {
        // Always true, so nextIfValid always goes on to the plan check.
        return true;
    }

    @Override
    public boolean nextIfValid() {
        // The keyboard is hidden before any dialog appears or any step change happens.
        hideKeyboard(getHostActivity());
        try {
            if (isValid()) {
                final OrderActivity orderActivity = (OrderActivity) getHostActivity();
                if (orderActivity.getPlanType() == PlanConstants.PlanType.FREE) {
                    // The dialog is kept in the host activity's dialog field so that both button
                    // handlers can dismiss it.
                    getHostActivity().dialog = AlertDialogBuilder.showCustom(
                            getHostActivity(),
                            "Are you sure?",
                            "FREE plan is limited to only 20 recipients. Your Invitation will be deleted after that.\n\nWe recommend you to choose the BASIC or PREMIUM Plan to these amazing features:\n" +
                                    "\n\t\t\u2713 Unlimited Recipients" +
                                    "\n\t\t\u2713 Wedding Location in Map" +
                                    "\n\t\t\u2713 Reception Details" +
                                    "\n\t\t\u2713 Photo Gallery" +
                                    "\n\t\t\u2713 Wedding Countdown" +
                                    "\n\t\t\u2713 Zero Advertisements\n\nAnd many more..."
                            ,
                            "Upgrade to Premium",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The handler dismisses only if the field still holds a
                                    // dialog.
                                    if (getHostActivity().dialog != null) {
                                        getHostActivity().dialog.dismiss();
                                    }
                                    // Upgrade dismisses the dialog and passes control to the
                                    // activity; status and the current step stay unchanged.
                                    orderActivity.upgrade();
                                }
                            },
                            "No, Thanks",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (getHostActivity().dialog != null) {
                                        getHostActivity().dialog.dismiss();
                                    }
                                    // Declining marks this step done and moves to the next
                                    // position, the same way the PREMIUM path does.
                                    status = 1;
                                    navigator.goToStep(PlanDetailsFragment.this, position + 1);
                                }
                            }
                    );
                } else if (orderActivity.getPlanType() == PlanConstants.PlanType.BASIC) {
                    // BASIC gets a shorter warning about reception details, with the same two
                    // buttons and the same handling.
                    getHostActivity().dialog = AlertDialogBuilder.showCustom(
                            getHostActivity(),
                            "Are you sure?",
                            "Reception Details are not available in the BASIC Plan. If you like to display your Reception Details in your wedding website, choosing the PREMIUM Plan.",
                            "Upgrade to Premium",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (getHostActivity().dialog != null) {
                                        getHostActivity().dialog.dismiss();
                                    }
                                    orderActivity.upgrade();
                                }
                            },
                            "No, Thanks",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (getHostActivity().dialog != null) {
                                        getHostActivity().dialog.dismiss();
                                    }
                                    status = 1;
                                    navigator.goToStep(PlanDetailsFragment.this, position + 1);
                                }
                            }
                    );
                } else {
                    // PREMIUM and any other plan type skip the dialog and move forward at once.
                    status = 1;
                    navigator.goToStep(this, position + 1);
                }
            }
        } catch (Exception e) {
            // If anything throws, the trace is printed and the step still completes and moves
            // forward.
            e.printStackTrace();
            status = 1;
            navigator.goToStep(this, position + 1);
        }
        // Returns true on every path, including when a dialog is showing and navigation waits for
        // the user's choice.
        return true;
    }
  

 
    /**
     * Inflate the view for the fragment based on layout XML
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated before initViews, which reads rootView, and then setupState runs.
        rootView = inflater.inflate(R.layout.section_plan_details, container, false);
        WeddieApplication.logScreen("Plan Details");
        initViews();
        setupState();
        return rootView;
    }

 
}
