/*
 * Lets the user choose a point on a Google map, either by tapping the map or by picking a place
 * from the Places autocomplete screen, and hands it back to the caller. onCreate builds the views,
 * then restores any location passed in, then hooks up the search. Every selection path goes
 * through showLocation, which stores selectedLatLng and the label text that the done button later
 * returns under "location" and "address". Because the map arrives asynchronously, showLocation can
 * run before googleMap is set; the map-ready callback then replays the stored selection.
 */
package com.elrerix.app.location;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.model.MarkerOptions;

import base.ActivityContext;

import com.elrerix.app.R;
import com.elrerix.app.WeddieApplication;
import com.elrerix.app.widgets.LabelView;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import utils.ColorResolver;

import java.util.Arrays;
import java.util.List;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

public class LocationPickerActivity extends ActivityContext {

    LabelView addressLabel;
    /**
     * Current selection, written only by showLocation and restoreLocationFromIntent, and read by
     * the map-ready callback and the done button.
     */
    LatLng selectedLatLng;
    /**
     * Null until getMapAsync delivers the map, so each use outside the ready callback checks it
     * first.
     */
    GoogleMap googleMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initActivity(savedInstanceState, this);
        setContentView(R.layout.layout_pick_location);
        setupToolbar(R.id.app_toolbar, -1, true);
        setToolbarTitle("Pick a Location");

        // Track this screen
        WeddieApplication.logScreen("Location Picker");

        // Initialize Places
        Places.initialize(getApplicationContext(), getString(R.string.maps_api_key));

        // Order matters: setupViews must look up addressLabel before restoreLocationFromIntent
        // calls showLocation, which writes to that label.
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

        // The map can arrive after onCreate has already restored a location, so the callback
        // redraws any existing selection using the label's current text.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {

                LocationPickerActivity.this.googleMap = googleMap;

                googleMap.getUiSettings().setZoomControlsEnabled(true);

                if (selectedLatLng != null) {
                    showLocation(addressLabel.getText().toString(), selectedLatLng);
                } else {

                    // Default camera position when no location is selected yet
                    LatLng latLng = new LatLng(23.0860446, 78.5052715);
                    // With nothing selected, the camera starts at a fixed point at zoom level 5
                    // and shows no marker.
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 5));
                }

                googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        // A tapped point has no place name, so its coordinates become the address
                        // text, e.g. "12.5, 77.25".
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
                // LatLng is Parcelable, so it can travel as an extra; the caller reads it under
                // "location" and the label text under "address".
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

        // Tapping the address area opens full-screen Places autocomplete, asking only for the
        // place name and coordinates.
        findViewById(R.id.address_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set the fields to specify which types of place data to
                // return after the user has made a selection.
                List<Place.Field> fields = Arrays.asList(Place.Field.NAME, Place.Field.LAT_LNG);

                // Start the autocomplete intent.
                Intent intent = new Autocomplete.IntentBuilder(
                        AutocompleteActivityMode.FULLSCREEN, fields)
                        .build(getActivityContext());
                // 8743 is the request code that onActivityResult matches to recognise this
                // search's result.
                startActivityForResult(intent, 8743);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 8743:
                // A cancelled or failed search returns a code other than RESULT_OK and is ignored,
                // which keeps the previous selection.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Place place = Autocomplete.getPlaceFromIntent(data);
                    showLocation(place.getName(), place.getLatLng());
                }
                break;
        }
    }

    /**
     * Stores the coordinates and label text on every call, but moves the camera, draws the marker
     * and reveals the done button only once the map exists.
     */
    private void showLocation(String address, LatLng latLng) {
        selectedLatLng = latLng;
        addressLabel.setText(address);
        addressLabel.setTypeface(ColorResolver.getTypeface(getActivityContext()));

        if (googleMap != null) {
            // Configure Map
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, googleMap.getMaxZoomLevel() - 4));
            // Clearing before adding keeps a single marker on the map after repeated picks.
            googleMap.clear();

            googleMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker))
                    .position(latLng));

            // Show Actions
            findViewById(R.id.button_done).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void restoreLocationFromIntent() {
        super.restoreLocationFromIntent();

        // Callers can preselect a location by passing a LatLng under "location" and its text under
        // "address"; the map-ready callback draws it later if the map is not ready yet.
        if (getIntent().hasExtra("location")) {
            selectedLatLng = getIntent().getParcelableExtra("location");
            showLocation(getIntent().getStringExtra("address"), selectedLatLng);
        }
    }
}
