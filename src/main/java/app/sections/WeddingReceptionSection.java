/*
 * Collects the wedding venue, date and time, and map pin, plus an optional reception venue and
 * date and time, as one step of the order wizard. onCreateView inflates the layout and then calls
 * initViews, initData and initListeners. onResume fills the widgets from the host's order data.
 * onPause, a passing isValid and each map pick write the widgets back through saveOrderDetails.
 * The plan type gates features: FREE gets no map pin, only PREMIUM may add reception details, and
 * VIEW mode skips validation and disables the inputs.
 */
package app.sections;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.elrerix.app.R;
import com.elrerix.app.WeddieApplication;
import com.elrerix.app.models.sub_model.OrderDataItem;
import com.elrerix.app.widgets.CheckBox;
import com.elrerix.app.widgets.LabelView;
import com.elrerix.app.widgets.picker.DateTimeLayout;
import com.google.android.gms.maps.model.LatLng;
import com.rengwuxian.materialedittext.MaterialEditText;

import app.wizard.steps.WizardStepFragment;
import constants.PlanConstants;
import dialogs.AlertDialogBuilder;
import location.LocationPicker;
import utils.ColorResolver;
import utils.DateFormats;
import utils.FieldValidators;
import order.OrderActivity;

/**
 * Wizard step for the wedding venue, date, time and map location, plus optional reception details.
 * Everything is copied into the host OrderActivity's orderItem.orderDataItem and read back from
 * there.
 */
public class WeddingReceptionSection extends WizardStepFragment {

    /**
     * Inflated layout that every findViewById here goes through, so it must be set before
     * initViews, listeners or onResume touch any widget.
     */
    private View rootView;

    private MaterialEditText weddingVenueInput;
    private DateTimeLayout weddingDateTimeLayout;
    private LabelView weddingMapLabel;
    private MaterialEditText receptionVenueInput;
    private DateTimeLayout receptionDateTimeLayout;
    private CheckBox addReceptionCheckBox;
    private CheckBox sameVenueCheckBox;

    /**
     * Recreated on each openLocationPicker call and kept so onActivityResult can forward results
     * to it; null until the picker is first opened.
     */
    private LocationPicker locationPicker;
    /**
     * Chosen map point, where null means no pin: validation then blocks non-FREE plans, and
     * saveOrderDetails writes no coordinates.
     */
    private LatLng weddingLatLng;

    @Override
    public boolean isSkipVisible() {
        return false;
    }

    @Override
    public int getIconRes() {
        return R.drawable.step_section_wedding_reception;
    }

    @Override
    public String getTitle() {
        return "Wedding & Reception Details";
    }

    @Override
    public boolean hasSummary() {
        return true;
    }

    /**
     * Checks run in a fixed order and stop at the first failure: wedding venue required, its text
     * rule, its character count, a map pin on non-FREE plans, then the reception venue only when
     * one is needed. Fields are saved only after every check passes.
     */
    @Override
    protected boolean isValid() {

        try {
            final OrderActivity activity = (OrderActivity) getHostActivity();

            // Read-only orders pass at once, with neither checks nor saving.
            if (activity.getMode() == OrderActivity.ActivityMode.VIEW) {
                return true;
            }

            // Clears errors left by an earlier attempt so only the field failing now is marked.
            weddingVenueInput.setError(null);
            receptionVenueInput.setError(null);

            if (!FieldValidators.validateRequired(getHostActivity(), weddingVenueInput)) {
                return false;
            }

            if(!FieldValidators.validateText(getHostActivity(), weddingVenueInput)) {
                return false;
            }

            if(!weddingVenueInput.isCharactersCountValid()) {
                weddingVenueInput.requestFocus();
                weddingVenueInput.setError("Character limit exceeded. ");
                return false;
            }


            // For example, a BASIC order with no pin shows a dialog whose button dismisses it and
            // opens the picker, while the step reports invalid and stays put.
            if((activity.getPlanType() != PlanConstants.PlanType.FREE) && weddingLatLng == null) {
                activity.dialog = AlertDialogBuilder.showInfoWithAction(
                        getHostActivity(),
                        "Venue in Google Map",
                        "You have not picked your wedding location from Google Map. " +
                        "Pick a Wedding Location from Map to continue. ",
                        "Pick Location",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(activity.dialog != null) {
                                    activity.dialog.dismiss();
                                }
                                openLocationPicker();
                            }
                        }
                );
                return false;
            }

            // With the same-venue box checked the reception input is hidden and not validated;
            // saveOrderDetails then stores the wedding venue as the reception location.
            if(addReceptionCheckBox.isChecked() && (!sameVenueCheckBox.isChecked())) {

                if (!FieldValidators.validateRequired(getHostActivity(), receptionVenueInput)) {
                    return false;
                }

                if(!FieldValidators.validateText(getHostActivity(), receptionVenueInput)) {
                    return false;
                }

                if(!receptionVenueInput.isCharactersCountValid()) {
                    receptionVenueInput.requestFocus();
                    receptionVenueInput.setError("Character limit exceeded. ");
                    return false;
                }

            }

            saveOrderDetails();
        } catch (Exception exp) {
            // Any failure while validating lets the step pass.
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the most recently opened picker; before the first open the field is null
        // and only the superclass sees them.
        super.onActivityResult(requestCode, resultCode, data);
        if(locationPicker != null) {
            locationPicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void initListeners() {

        super.initListeners();

        // FREE plans get an upgrade prompt in place of the picker; BASIC and PREMIUM open it.
        rootView.findViewById(R.id.pick_wedding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((OrderActivity)getHostActivity()).getPlanType() == PlanConstants.PlanType.FREE) {
                    AlertDialogBuilder.showUpgradePrompt(
                            (OrderActivity) getHostActivity(),
                            "This feature is not available in the FREE Plan. " +
                                    "To display your wedding location in Google Maps in your website, " +
                                    "upgrade to the BASIC or PREMIUM Plan.");
                    return;
                }
                openLocationPicker();
            }
        });

        addReceptionCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // On any plan but PREMIUM a check is undone at once and an upgrade prompt shown,
                // while an uncheck just returns; the reception section's visibility is left as it
                // was in both cases.
                if (((OrderActivity)getHostActivity()).getPlanType() != PlanConstants.PlanType.PREMIUM ) {

                    if (isChecked) {
                        addReceptionCheckBox.setCheckedNotifying(false, false);
                        AlertDialogBuilder.showUpgradePrompt(
                                (OrderActivity) getHostActivity(),
                                "This feature is available only in the PREMIUM Plan. " +
                                        "To display your Reception Details in your website, " +
                                        "upgrade to the PREMIUM Plan. ");
                    }
                    return;
                }

                if (isChecked) {
                    rootView.findViewById(R.id.reception_details).setVisibility(View.VISIBLE);
                } else {
                    rootView.findViewById(R.id.reception_details).setVisibility(View.GONE);
                }
            }
        });

        sameVenueCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The separate reception venue input is shown only when the reception is at a
                // different venue.
                if (isChecked) {
                    rootView.findViewById(R.id.reception_venue_container).setVisibility(View.GONE);
                } else {
                    rootView.findViewById(R.id.reception_venue_container).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void initViews() {

        super.initViews();

        weddingVenueInput = rootView.findViewById(R.id.wedding_venue);
        weddingDateTimeLayout = rootView.findViewById(R.id.wedding_date_time);
        weddingMapLabel = rootView.findViewById(R.id.wedding_venue_map);
        receptionVenueInput = rootView.findViewById(R.id.reception_venue);
        receptionDateTimeLayout = rootView.findViewById(R.id.reception_date_time);
        addReceptionCheckBox = rootView.findViewById(R.id.add_reception_details);
        sameVenueCheckBox = rootView.findViewById(R.id.same_wedding_venue);

        // Both date-time layouts are handed the host activity before use.
        weddingDateTimeLayout.setActivity(getHostActivity());
        addReceptionCheckBox.setTypeface(ColorResolver.getTypeface(getHostActivity()));
        receptionDateTimeLayout.setActivity(getHostActivity());
        // Starting state is no reception, same venue checked and the separate venue input hidden;
        // onResume then overwrites it from stored order data.
        addReceptionCheckBox.setCheckedNotifying(false, false);
        sameVenueCheckBox.setCheckedNotifying(true, false);
        rootView.findViewById(R.id.reception_venue_container).setVisibility(View.GONE);


    }

    /**
     * Builds a fresh picker each time and, when a pin exists, seeds it with that point and the
     * current label text, so reopening starts from the earlier choice.
     */
    private void openLocationPicker() {

        locationPicker = new LocationPicker();

        if(weddingLatLng != null) {
            locationPicker.setLocation(weddingLatLng);
            locationPicker.setAddress(weddingMapLabel.getText().toString());
        }

        locationPicker.setOnLocationPickedListener(new LocationPicker.OnLocationPickedListener() {
            @Override
            public void onLocationPicked(String address, LatLng latLng) {

                // The new point replaces any earlier pin even when no address came back.
                weddingLatLng = latLng;

                /* If address is empty; display this message. */
                if (address == null || address.length() == 0) {
                    address = "Pinned Location.";
                }

                weddingMapLabel.setText(address);
                weddingMapLabel.setTypeface(ColorResolver.getTypeface(getHostActivity()));

                // Saves right away so the pin reaches the order data without waiting for onPause
                // or a passing isValid.
                saveOrderDetails();
            }
        });
        locationPicker.open(this);
    }

    /**
     * Always writes the wedding venue; the date string, time string and millis all come from the
     * same wedding calendar, so they stay consistent.
     */
    private void saveOrderDetails() {

        final OrderActivity activity = (OrderActivity) getHostActivity();

        activity.orderItem.orderDataItem.weddingTextLocation = weddingVenueInput.getText().toString();
        activity.orderItem.orderDataItem.weddingDateString = DateFormats.formatDate(
                weddingDateTimeLayout.getCalendar().getTimeInMillis()
        );
        activity.orderItem.orderDataItem.weddingTimeString = DateFormats.formatTime(
                weddingDateTimeLayout.getCalendar()
        );
        activity.orderItem.orderDataItem.weddingDateTime = weddingDateTimeLayout.getCalendar().getTimeInMillis();

        // Coordinates and map title are written only with a pin on BASIC or PREMIUM; otherwise
        // values stored earlier stay untouched.
        if(weddingLatLng != null &&
                (activity.getPlanType() == PlanConstants.PlanType.BASIC
                        || activity.getPlanType() == PlanConstants.PlanType.PREMIUM )
           ) {

            OrderDataItem orderDataItem = activity.orderItem.orderDataItem;
            orderDataItem.weddingLatitude = weddingLatLng.latitude;
            orderDataItem.weddingLongitude = weddingLatLng.longitude;
            orderDataItem.weddingMapTextTitle = weddingMapLabel.getText().toString();
        }

        // Reception data is kept only with the box checked on PREMIUM; for example, with same
        // venue checked and wedding venue "Rose Hall", "Rose Hall" is stored as the reception
        // location.
        if(addReceptionCheckBox.isChecked() && activity.getPlanType() == PlanConstants.PlanType.PREMIUM) {

            activity.orderItem.orderDataItem.receptionTextLocation = sameVenueCheckBox.isChecked() ?
                    weddingVenueInput.getText().toString() :
                    receptionVenueInput.getText().toString();
            activity.orderItem.orderDataItem.addReceptionDetails = true;
            activity.orderItem.orderDataItem.receptionDateString = DateFormats.formatDate(
                    receptionDateTimeLayout.getCalendar().getTimeInMillis()
            );
            activity.orderItem.orderDataItem.receptionTimeString = DateFormats.formatTime(
                    receptionDateTimeLayout.getCalendar());

            activity.orderItem.orderDataItem.receptionDateTime =
                    receptionDateTimeLayout.getDateTime().getTimeInMillis();
        }
        else {
            // Every other case resets the reception fields: flag false, empty location, null date
            // and time strings, and the current time as the date-time.
            activity.orderItem.orderDataItem.addReceptionDetails = false;
            activity.orderItem.orderDataItem.receptionTextLocation = "";
            activity.orderItem.orderDataItem.receptionDateString = null;
            activity.orderItem.orderDataItem.receptionTimeString = null;

            activity.orderItem.orderDataItem.receptionDateTime = System.currentTimeMillis();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.section_wedding_reception_details, container, false);

        WeddieApplication.logScreen("Wedding Details");
        WeddieApplication.logScreen("Reception Details");

        // initViews binds the widget fields that the later two calls rely on, so it has to run
        // first.
        initViews();
        initData();
        initListeners();

        return  rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves each time the step leaves the foreground, whether or not it would pass validation.
        saveOrderDetails();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {

            final OrderActivity activity = (OrderActivity) getHostActivity();

            weddingVenueInput.setText(activity.orderItem.orderDataItem.weddingTextLocation);

            // A stored value of zero or less counts as unset, and the layout keeps its current
            // date and time.
            if (activity.orderItem.orderDataItem.weddingDateTime > 0) {
                weddingDateTimeLayout.setTimeMillis(activity.orderItem.orderDataItem.weddingDateTime);
            }

            // A stored latitude or longitude of exactly 0.0 counts as no pin, and FREE plans
            // ignore stored coordinates; in both cases weddingLatLng keeps its current value.
            if((activity.getPlanType() != PlanConstants.PlanType.FREE) &&
                    activity.orderItem.orderDataItem.weddingLatitude != 0.0 &&
                    activity.orderItem.orderDataItem.weddingLongitude != 0.0)
            {
                weddingLatLng = new LatLng(
                        activity.orderItem.orderDataItem.weddingLatitude,
                        activity.orderItem.orderDataItem.weddingLongitude
                );
                weddingMapLabel.setText(activity.orderItem.orderDataItem.weddingMapTextTitle);
                weddingMapLabel.setTypeface(ColorResolver.getTypeface(getHostActivity()));
            }

            /* Reception details */
            addReceptionCheckBox.setCheckedNotifying(activity.orderItem.orderDataItem.addReceptionDetails,
                    false);

            // The stored flag alone does not open the reception section; it also needs PREMIUM,
            // otherwise the section is hidden and the box cleared.
            if (addReceptionCheckBox.isChecked() && activity.getPlanType() == PlanConstants.PlanType.PREMIUM) {

                rootView.findViewById(R.id.reception_details).setVisibility(View.VISIBLE);

                // A non-empty stored reception venue other than the wedding venue fills the input
                // and turns the same-venue box off.
                if (!TextUtils.isEmpty(activity.orderItem.orderDataItem.receptionTextLocation)
                        && !activity.orderItem.orderDataItem.receptionTextLocation.equals(activity.orderItem.orderDataItem.weddingTextLocation)) {
                    receptionVenueInput.setText(activity.orderItem.orderDataItem.receptionTextLocation);
                    sameVenueCheckBox.setChecked(false);
                }

                // Zero or less means no stored reception time, so the layout keeps its current
                // value.
                if (activity.orderItem.orderDataItem.receptionDateTime > 0) {
                    receptionDateTimeLayout.setTimeMillis(
                            activity.orderItem.orderDataItem.receptionDateTime);
                }

                // When the stored venue was empty or equal to the wedding venue, the same-venue
                // box keeps its current state, and the input's visibility follows it.
                if (sameVenueCheckBox.isChecked()) {
                    rootView.findViewById(R.id.reception_venue_container).setVisibility(View.GONE);
                }
                else {
                    rootView.findViewById(R.id.reception_venue_container).setVisibility(View.VISIBLE);
                }
            }
            else {
                rootView.findViewById(R.id.reception_details).setVisibility(View.GONE);
                addReceptionCheckBox.setCheckedNotifying(false, false);
            }

            // Read-only mode disables the map button and every input, and hides the venue inputs'
            // helper text.
            if (activity.getMode() == OrderActivity.ActivityMode.VIEW) {
                rootView.findViewById(R.id.pick_wedding).setEnabled(false);
                weddingDateTimeLayout.setEnabled(false);
                weddingVenueInput.setHelperTextAlwaysShown(false);
                weddingVenueInput.setEnabled(false);

                addReceptionCheckBox.setEnabled(false);
                receptionDateTimeLayout.setEnabled(false);
                sameVenueCheckBox.setEnabled(false);
                receptionVenueInput.setHelperTextAlwaysShown(false);
                receptionVenueInput.setEnabled(false);
            }

        } catch (Exception exp) {
            // Restoring the saved state is best effort.
        }
    }
}
