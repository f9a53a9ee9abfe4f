package com.elrerix.app.location;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import b5.f_2;

import c3.ActivityContext;

import com.elrerix.app.R;
import com.elrerix.app.WeddieApplication;
import com.elrerix.app.widgets.LabelView;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import f3.ColorResolver;

import java.util.Arrays;
import java.util.List;

import z4.b_2;

/**
 * Lets the user choose a point by tapping the map or through Places autocomplete. The choice goes
 * back to the caller as the "location" (LatLng) and "address" (String) extras with RESULT_OK.
 */
public class LocationPickerActivity extends ActivityContext {

    LabelView addressLabel;
    LatLng selectedLatLng;
    z4.c_2 googleMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initBase(savedInstanceState, this);
        setContentView(R.layout.layout_pick_location);
        setupToolbar(R.id.app_toolbar, -1, true);
        setToolbarTitle("Pick a Location");

        // Track this screen
        WeddieApplication.logScreen("Location Picker");

        // Initialize Places
        Places.initialize(getApplicationContext(), getString(R.string.maps_api_key));

        // Order matters. showLocation writes to addressLabel, which is only assigned in
        // setupViews, so setupViews must run before restoreLocationFromIntent.
        setupViews();
        restoreLocationFromIntent();
        setupAddressSearch();
    }

    @Override
    public void setupViews() {
        super.setupViews();
        addressLabel = findViewById(R.id.address);

        // Setup Map
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.result_map);

        mapFragment.getMapAsync(new z4.e_2() {
            @Override
            public void a(z4.c_2 googleMap) {

                LocationPickerActivity.this.googleMap = googleMap;

                googleMap.d().a(true);

                // A location restored before the map was ready is shown again here, because
                // showLocation skips all map work while googleMap is null.
                if (selectedLatLng != null) {
                    showLocation(addressLabel.getText().toString(), selectedLatLng);
                } else {

                    // Default camera position when no location is selected yet
                    LatLng latLng = new LatLng(23.0860446, 78.5052715);
                    googleMap.e(b_2.a(latLng, 5));
                }

                googleMap.f(new z4.c_2.a_2() {
                    @Override
                    public void a(LatLng latLng) {
                        // A tapped point has no place name, so the label shows raw coordinates,
                        // e.g. "12.5, 77.25".
                        String address = latLng.latitude + ", " + latLng.longitude;
                        showLocation(address, latLng);
                    }
                });
            }
        });

        // Setup Button
        findViewById(R.id.button_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent resultIntent = new Intent();
                // These are the same keys restoreLocationFromIntent reads, so a caller can pass
                // the result back in to reopen the picker at this spot.
                resultIntent.putExtra("location", selectedLatLng);
                resultIntent.putExtra("address", addressLabel.getText().toString());
                setResult(Activity.RESULT_OK, resultIntent);
                LocationPickerActivity.this.finish();
            }
        });
    }

    @Override
    public void setupAddressSearch() {
        super.setupAddressSearch();

        findViewById(R.id.address_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set the fields to specify which types of place data to
                // return after the user has made a selection.
                List<Place.Field> fields = Arrays.asList(Place.Field.NAME, Place.Field.LAT_LNG);

                // Start the autocomplete intent.
                Intent intent = new Autocomplete.IntentBuilder(
                        AutocompleteActivityMode.FULLSCREEN, fields)
                        .build(getContext());
                // This request code must match the case in onActivityResult, or the picked place
                // is ignored.
                startActivityForResult(intent, 8743);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 8743:
                // A cancelled or failed search leaves the current selection and label unchanged.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Place place = Autocomplete.getPlaceFromIntent(data);
                    showLocation(place.getName(), place.getLatLng());
                }
                break;
        }
    }

    /**
     * Always records the choice and updates the label. The map and the done button are only
     * touched once googleMap is set.
     */
    private void showLocation(String address, LatLng latLng) {
        selectedLatLng = latLng;
        addressLabel.setText(address);
        addressLabel.setTypeface(ColorResolver.getTypeface(getContext()));

        if (googleMap != null) {
            // Configure Map
            googleMap.e(b_2.a(latLng, googleMap.c() - 4));
            googleMap.b();

            googleMap.a(new f_2()
                    .m0(b5.c_2.a(R.drawable.ic_marker))
                    .q0(latLng));

            // Show Actions
            findViewById(R.id.button_done).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void restoreLocationFromIntent() {
        super.restoreLocationFromIntent();

        // Restoring depends only on the "location" extra. The "address" extra is read as given,
        // even if absent.
        if (getIntent().hasExtra("location")) {
            selectedLatLng = getIntent().getParcelableExtra("location");
            showLocation(getIntent().getStringExtra("address"), selectedLatLng);
        }
    }
}
