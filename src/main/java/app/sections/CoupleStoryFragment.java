/*
 * Collects the date the couple first met, the engagement date and three short stories for a wizard
 * step, and shows the wedding date stored elsewhere in the order. Dates come from a date picker
 * into two Calendar fields; stories come from three text inputs that only a PREMIUM plan may edit.
 * onResume fills the screen from the host OrderActivity's order data, and saveInputs writes back
 * on pause and after validation passes, never in VIEW mode. On other plans the story inputs are
 * disabled and show an upgrade hint.
 */
package app.sections;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrerix.app.R;
import com.elrerix.app.WeddieApplication;
import com.elrerix.app.widgets.LabelView;
import com.rengwuxian.materialedittext.MaterialEditText;

import app.wizard.steps.WizardStepFragment;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import constants.PlanConstants;
import utils.DateFormats;
import order.OrderActivity;

import java.util.Calendar;

public class CoupleStoryFragment extends WizardStepFragment
    {
        private View rootView;

        /**
         * weddingDateLabel only displays the stored wedding date; this step offers no picker for
         * it.
         */
        private LabelView firstMetDateLabel, engagementDateLabel, weddingDateLabel;

        private MaterialEditText firstMetStoryInput, engagementStoryInput, weddingStoryInput;

        /**
         * Both stay null until a date is picked or restored in onResume; while null, saveInputs
         * leaves the stored date and its text untouched.
         */
        private Calendar firstMetCalendar, engagementCalendar;

        /**
         * Each date is written as millis and as formatted text together, so the two stored forms
         * of one date always match. Stories are written only on the PREMIUM plan, so other plans
         * never overwrite the stored story fields with the default text the inputs show.
         */
        private void saveInputs()
            {
                if ( ((OrderActivity) getHostActivity()).getMode() == OrderActivity.ActivityMode.VIEW )
                    return;

                if ( null != firstMetCalendar )
                {
                    ((OrderActivity) getHostActivity()).orderItem.orderDataItem.firstMetDate = firstMetCalendar.getTimeInMillis();
                    ((OrderActivity) getHostActivity()).orderItem.orderDataItem.firstMetDateString = DateFormats.format(firstMetCalendar);
                }
                if ( null != engagementCalendar )
                {
                    ((OrderActivity) getHostActivity()).orderItem.orderDataItem.engagementDate = engagementCalendar.getTimeInMillis();
                    ((OrderActivity) getHostActivity()).orderItem.orderDataItem.engagementDateString = DateFormats.format(engagementCalendar);
                }
                // The story inputs start with default text in onResume, so on PREMIUM a story the
                // user never edits is stored as that default text.
                if ( ((OrderActivity) getHostActivity()).getPlanType() == PlanConstants.PlanType.PREMIUM )
                {
                    ((OrderActivity) getHostActivity()).orderItem.orderDataItem.firstMeetStory = firstMetStoryInput.getText().toString();
                    ((OrderActivity) getHostActivity()).orderItem.orderDataItem.engagementStory = engagementStoryInput.getText().toString();
                    ((OrderActivity) getHostActivity()).orderItem.orderDataItem.weddingStory = weddingStoryInput.getText().toString();
                }
            }

        @Override public int getIconRes()
            {
                return R.drawable.step_section_couple_story;
            }

        @Override public String getTitle()
            {
                return "Couple Story";
            }

        /**
         * Only the character limits of the three stories are checked; dates and stories are
         * optional. The first story over its limit gets focus and the error, and success saves the
         * inputs.
         */
        @Override protected boolean isValid()
            {
                try
                {
                    // Errors from an earlier attempt are cleared on all three stories before the
                    // checks run again.
                    firstMetStoryInput.setError(null);
                    engagementStoryInput.setError(null);
                    weddingStoryInput.setError(null);
                    if ( !firstMetStoryInput.isCharactersCountValid() )
                    {
                        firstMetStoryInput.requestFocus();
                        firstMetStoryInput.setError("Character limit exceeded");
                        return false;
                    }
                    if ( !engagementStoryInput.isCharactersCountValid() )
                    {
                        engagementStoryInput.requestFocus();
                        engagementStoryInput.setError("Character limit exceeded");
                        return false;
                    }
                    if ( !weddingStoryInput.isCharactersCountValid() )
                    {
                        weddingStoryInput.requestFocus();
                        weddingStoryInput.setError("Character limit exceeded");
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
                rootView = inflater.inflate(R.layout.section_couple_story, container, false);
                WeddieApplication.logScreen("Couple Story");
                bindViews();
                initialize();
                bindListeners();
                return rootView;
            }

        @Override protected void bindListeners()
            {
                super.bindListeners();
                rootView.findViewById(R.id.edit_first_met_date).setOnClickListener(new View.OnClickListener()
                    {
                        @Override public void onClick(View v)
                            {
                                // The current calendar is passed along; it is null until a date
                                // has been picked or restored.
                                DateFormats.showDatePicker(getHostActivity(), firstMetCalendar, new DatePickerDialog.OnDateSetListener()
                                    {
                                        @Override public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth)
                                            {
                                                // A new Calendar starts from now and only year,
                                                // month and day are replaced, so the stored millis
                                                // keep the current time of day. monthOfYear goes
                                                // into Calendar.MONTH unchanged, both counting
                                                // January as 0.
                                                firstMetCalendar = Calendar.getInstance();
                                                firstMetCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                                firstMetCalendar.set(Calendar.MONTH, monthOfYear);
                                                firstMetCalendar.set(Calendar.YEAR, year);

                                                // Only the label changes here; the order data is
                                                // updated later by saveInputs.
                                                firstMetDateLabel.setText(DateFormats.formatMillis(firstMetCalendar.getTimeInMillis()));

                                            }
                                    });
                            }
                    });

                rootView.findViewById(R.id.edit_engagement_date).setOnClickListener(new View.OnClickListener()
                    {
                        @Override public void onClick(View v)
                            {
                                DateFormats.showDatePicker(getHostActivity(), engagementCalendar, new DatePickerDialog.OnDateSetListener()
                                    {
                                        @Override public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth)
                                            {
                                                // Same steps as the first-met date: now's time of
                                                // day is kept, and only the chosen year, month and
                                                // day are set.
                                                engagementCalendar = Calendar.getInstance();
                                                engagementCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                                engagementCalendar.set(Calendar.MONTH, monthOfYear);
                                                engagementCalendar.set(Calendar.YEAR, year);

                                                engagementDateLabel.setText(DateFormats.formatMillis(engagementCalendar.getTimeInMillis()));

                                            }
                                    });
                            }
                    });

            }

        @Override protected void bindViews()
            {
                super.bindViews();

                firstMetDateLabel = rootView.findViewById(R.id.first_met_date);
                engagementDateLabel = rootView.findViewById(R.id.engagement_date);
                weddingDateLabel = rootView.findViewById(R.id.wedding_date);

                firstMetStoryInput = rootView.findViewById(R.id.first_met_story);
                engagementStoryInput = rootView.findViewById(R.id.engagement_story);
                weddingStoryInput = rootView.findViewById(R.id.wedding_story);

            }

        @Override public void onPause()
            {
                super.onPause();
                saveInputs();
            }

        @Override public void onResume()
            {
                super.onResume();
                try
                {
                    OrderActivity orderActivity = (OrderActivity) getHostActivity();

                    // Only positive millis count as a stored date; zero, the unset value, leaves
                    // the calendar null so the label keeps its layout text.
                    if ( orderActivity.orderItem.orderDataItem.firstMetDate > 0 )
                    {
                        firstMetCalendar = Calendar.getInstance();
                        firstMetCalendar.setTimeInMillis(orderActivity.orderItem.orderDataItem.firstMetDate);
                        firstMetDateLabel.setText(DateFormats.format(firstMetCalendar));
                    }
                    if ( orderActivity.orderItem.orderDataItem.engagementDate > 0 )
                    {
                        engagementCalendar = Calendar.getInstance();
                        engagementCalendar.setTimeInMillis(orderActivity.orderItem.orderDataItem.engagementDate);
                        engagementDateLabel.setText(DateFormats.format(engagementCalendar));
                    }
                    // The wedding date is shown only; nothing in this fragment writes
                    // weddingDateTime.
                    if ( orderActivity.orderItem.orderDataItem.weddingDateTime > 0 )
                    {
                        weddingDateLabel.setText(DateFormats.formatMillis(orderActivity.orderItem.orderDataItem.weddingDateTime));
                    }

                    // Default stories are set on every resume; on PREMIUM a non-empty stored story
                    // replaces them below, so an empty stored story shows the default text. Other
                    // plans always show the defaults.
                    firstMetStoryInput.setText("It was love at first sight. If we could only control the time, We will go back to the moment when we both first met, not to change anything, but to experience it all over again!");
                    engagementStoryInput.setText("Some knots are meant to be tied forever. Here is our sweet and smooth journey towards eternity holding each other's hand. Two souls with but a single thought; two hearts that started beating as one.");
                    weddingStoryInput.setText("The best part of the life is spending each and every day with the fiance, Going on a date, shopping your wedding dress, preparing your wedding vows with the excitement and eagerness of waiting for the big day!");

                    // On PREMIUM each story stays editable, with a helper line saying a blank
                    // story falls back to the default.
                    if ( orderActivity.getPlanType() == PlanConstants.PlanType.PREMIUM )
                    {
                        firstMetStoryInput.setHelperText("If left blank, default story will be shown");
                        firstMetStoryInput.setHelperTextAlwaysShown(true);
                        engagementStoryInput.setHelperText("If left blank, default story will be shown");
                        engagementStoryInput.setHelperTextAlwaysShown(true);
                        weddingStoryInput.setHelperText("If left blank, default story will be shown");
                        weddingStoryInput.setHelperTextAlwaysShown(true);

                        if ( !TextUtils.isEmpty(orderActivity.orderItem.orderDataItem.firstMeetStory) )
                            firstMetStoryInput.setText(orderActivity.orderItem.orderDataItem.firstMeetStory);
                        if ( !TextUtils.isEmpty(orderActivity.orderItem.orderDataItem.engagementStory) )
                            engagementStoryInput.setText(orderActivity.orderItem.orderDataItem.engagementStory);
                        if ( !TextUtils.isEmpty(orderActivity.orderItem.orderDataItem.weddingStory) )
                            weddingStoryInput.setText(orderActivity.orderItem.orderDataItem.weddingStory);
                    }
                    else
                    {
                        // On other plans each story is disabled and shows an upgrade hint,
                        // matching saveInputs, which skips stories outside PREMIUM.
                        firstMetStoryInput.setHelperText("Upgrade to the PREMIUM Plan to edit this story.");
                        firstMetStoryInput.setHelperTextAlwaysShown(true);
                        firstMetStoryInput.setEnabled(false);

                        engagementStoryInput.setHelperText("Upgrade to the PREMIUM Plan to edit this story.");
                        engagementStoryInput.setHelperTextAlwaysShown(true);
                        engagementStoryInput.setEnabled(false);

                        weddingStoryInput.setHelperText("Upgrade to the PREMIUM Plan to edit this story.");
                        weddingStoryInput.setHelperTextAlwaysShown(true);
                        weddingStoryInput.setEnabled(false);
                    }

                    // VIEW mode disables both date labels, both edit buttons and all three stories
                    // whatever the plan.
                    if ( orderActivity.getMode() == OrderActivity.ActivityMode.VIEW )
                    {
                        engagementDateLabel.setEnabled(false);
                        firstMetDateLabel.setEnabled(false);
                        rootView.findViewById(R.id.edit_engagement_date).setEnabled(false);
                        rootView.findViewById(R.id.edit_first_met_date).setEnabled(false);

                        firstMetStoryInput.setEnabled(false);
                        engagementStoryInput.setEnabled(false);
                        weddingStoryInput.setEnabled(false);
                    }
                }
                catch (Exception e)
                {

                }
            }
    }
