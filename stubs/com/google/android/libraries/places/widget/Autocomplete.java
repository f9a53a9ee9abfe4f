// Stand-in for the Places SDK's Autocomplete (the served 6.x lacks this API): the Intent opens the
// plain search screen AutocompleteActivity, whose result carries the typed place.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.List;

public final class Autocomplete {

    static final String EXTRA_PLACE_NAME = "places/selected_place_name";
    static final String EXTRA_PLACE_LAT_LNG = "places/selected_place_lat_lng";

    private Autocomplete() {
    }

    /**
     * The place from AutocompleteActivity's RESULT_OK data.
     */
    public static Place getPlaceFromIntent(Intent intent) {
        return Place.builder()
                .setName(intent.getStringExtra(EXTRA_PLACE_NAME))
                .setLatLng(intent.<LatLng>getParcelableExtra(EXTRA_PLACE_LAT_LNG))
                .build();
    }

    /**
     * Whatever the mode and fields, the screen asks for a name and coordinates and returns both.
     */
    public static class IntentBuilder {

        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
        }

        public Intent build(Context context) {
            if (!Places.isInitialized()) {
                throw new IllegalStateException("Places must be initialized first.");
            }
            return new Intent(context, AutocompleteActivity.class);
        }
    }
}
