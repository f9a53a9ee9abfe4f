/*
 * Collects the bride's and groom's qualifications, their parents' names and an invitation message
 * for a wizard step that only a PREMIUM plan can fill in. On other plans bindViews hides the form
 * and shows an error area whose upgrade button hands off to OrderActivity.upgrade. onResume fills
 * the inputs from the host's order data, and saveInputs writes them back on pause and after
 * validation passes, only on PREMIUM and never in VIEW mode. Every field is optional; only format
 * and length are checked.
 */
package app.sections;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrerix.app.R;
import com.elrerix.app.WeddieApplication;
import com.rengwuxian.materialedittext.MaterialEditText;

import app.wizard.steps.WizardStepFragment;
import constants.PlanConstants;
import utils.FieldValidators;
import order.OrderActivity;

public class QualificationFragment extends WizardStepFragment
    {
        private View rootView;

        /**
         * All five inputs are text fields in one scrolling layout that is shown only on PREMIUM.
         */
        private MaterialEditText brideQualificationInput, groomQualificationInput, brideParentsInput, groomParentsInput, invitationMessageInput;

        @Override public int getIconRes()
            {
                return R.drawable.step_section_additional_details;
            }

        @Override public String getTitle()
            {
                return "Qualification & Parent Details";
            }

        /**
         * No field is required here. Format is checked first, then character counts in a fixed
         * order; the first failing field gets focus and the error, and success saves the inputs.
         */
        @Override protected boolean isValid()
            {
                try
                {
                    brideQualificationInput.setError(null);
                    groomQualificationInput.setError(null);
                    brideParentsInput.setError(null);
                    groomParentsInput.setError(null);
                    // Only the two parents' names get a format check; qualifications and the
                    // message are checked for length alone.
                    if ( !FieldValidators.validateFormat(getHostActivity(), brideParentsInput, groomParentsInput) )
                        return false;

                    if ( !brideQualificationInput.isCharactersCountValid() )
                    {
                        brideQualificationInput.requestFocus();
                        brideQualificationInput.setError("Character limit exceeded. ");
                        return false;
                    }
                    if ( !brideParentsInput.isCharactersCountValid() )
                    {
                        brideParentsInput.requestFocus();
                        brideParentsInput.setError("Character limit exceeded. ");
                        return false;
                    }
                    if ( !groomQualificationInput.isCharactersCountValid() )
                    {
                        groomQualificationInput.requestFocus();
                        groomQualificationInput.setError("Character limit exceeded. ");
                        return false;
                    }
                    if ( !groomParentsInput.isCharactersCountValid() )
                    {
                        groomParentsInput.requestFocus();
                        groomParentsInput.setError("Character limit exceeded. ");
                        return false;
                    }
                    if ( !invitationMessageInput.isCharactersCountValid() )
                    {
                        invitationMessageInput.requestFocus();
                        invitationMessageInput.setError("Character limit exceeded. ");
                        return false;
                    }

                    saveInputs();
                }
                catch (Exception e)
                {

                }

                return true;
            }

        @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
            {
                rootView = inflater.inflate(R.layout.section_additional_details, container, false);
                WeddieApplication.logScreen("Qualification Details");
                bindViews();
                initialize();
                bindListeners();
                return rootView;
            }

        @Override protected void bindListeners()
            {
                super.bindListeners();
                // The upgrade button sits in the error area shown on non-PREMIUM plans, and the
                // host activity handles the upgrade.
                rootView.findViewById(R.id.upgrade).setOnClickListener(new View.OnClickListener()
                    {
                        @Override public void onClick(View v)
                            {
                                ((OrderActivity) getHostActivity()).upgrade();
                            }
                    });

            }

        @Override protected void bindViews()
            {
                super.bindViews();

                brideQualificationInput = rootView.findViewById(R.id.bride_qualification);
                groomQualificationInput = rootView.findViewById(R.id.groom_qualification);
                brideParentsInput = rootView.findViewById(R.id.bride_parents);
                groomParentsInput = rootView.findViewById(R.id.groom_parents);
                invitationMessageInput = rootView.findViewById(R.id.invite_text);
                // The first default message fills the field as soon as it is bound, so it is never
                // empty before onResume sets its final text.
                invitationMessageInput.setText(PlanConstants.DEFAULT_INVITATION_MESSAGES[0]);

                // The plan is checked once when the views are bound; the form and the error area
                // keep this visibility until the view is created again.
                if ( ((OrderActivity) getHostActivity()).getPlanType() != PlanConstants.PlanType.PREMIUM )
                {
                    rootView.findViewById(R.id.scroll_layout).setVisibility(View.GONE);
                    rootView.findViewById(R.id.error_container).setVisibility(View.VISIBLE);
                }
                else
                {
                    rootView.findViewById(R.id.scroll_layout).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.error_container).setVisibility(View.GONE);
                }

            }

        @Override public boolean isSkipVisible()
            {
                return false;
            }

        @Override public void onPause()
            {
                super.onPause();
                saveInputs();
            }

        /**
         * Nothing is written in VIEW mode or outside PREMIUM, so on other plans the stored fields
         * keep their earlier values.
         */
        private void saveInputs()
            {
                if ( ((OrderActivity) getHostActivity()).getMode() == OrderActivity.ActivityMode.VIEW )
                    return;

                if ( ((OrderActivity) getHostActivity()).getPlanType() == PlanConstants.PlanType.PREMIUM )
                {
                    ((OrderActivity) getHostActivity()).orderItem.orderDataItem.brideQualification = brideQualificationInput.getText().toString();
                    ((OrderActivity) getHostActivity()).orderItem.orderDataItem.groomQualification = groomQualificationInput.getText().toString();
                    ((OrderActivity) getHostActivity()).orderItem.orderDataItem.brideParentsName = brideParentsInput.getText().toString();
                    ((OrderActivity) getHostActivity()).orderItem.orderDataItem.groomParentsName = groomParentsInput.getText().toString();
                    ((OrderActivity) getHostActivity()).orderItem.orderDataItem.invitationMessage = invitationMessageInput.getText().toString();
                }
            }

        @Override public void onResume()
            {
                super.onResume();
                try
                {
                    OrderActivity orderActivity = (OrderActivity) getHostActivity();

                    // Stored values replace whatever the inputs held, in every mode.
                    brideQualificationInput.setText(orderActivity.orderItem.orderDataItem.brideQualification);
                    groomQualificationInput.setText(orderActivity.orderItem.orderDataItem.groomQualification);
                    brideParentsInput.setText(orderActivity.orderItem.orderDataItem.brideParentsName);
                    groomParentsInput.setText(orderActivity.orderItem.orderDataItem.groomParentsName);

                    // A null or empty stored message falls back to the first default message, so
                    // saving without editing stores that default.
                    if ( TextUtils.isEmpty(orderActivity.orderItem.orderDataItem.invitationMessage) )
                        invitationMessageInput.setText(PlanConstants.DEFAULT_INVITATION_MESSAGES[0]);
                    else
                        invitationMessageInput.setText(orderActivity.orderItem.orderDataItem.invitationMessage);

                    // VIEW mode disables all five inputs and hides the helper text on four of
                    // them.
                    if ( orderActivity.getMode() == OrderActivity.ActivityMode.VIEW )
                    {
                        brideQualificationInput.setHelperTextAlwaysShown(false);
                        brideQualificationInput.setEnabled(false);
                        groomQualificationInput.setHelperTextAlwaysShown(false);
                        groomQualificationInput.setEnabled(false);
                        brideParentsInput.setHelperTextAlwaysShown(false);
                        brideParentsInput.setEnabled(false);
                        groomParentsInput.setHelperTextAlwaysShown(false);
                        groomParentsInput.setEnabled(false);
                        invitationMessageInput.setEnabled(false);
                    }
                }
                catch (Exception e)
                {

                }
            }
    }
