// Stand-in for the Places SDK's AutocompleteActivity (the served 6.x lacks this API): a plain
// search screen built in code where the user types a place name and its latitude and longitude;
// "Select" returns them with RESULT_OK (read with Autocomplete.getPlaceFromIntent), back cancels.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.maps.model.LatLng;

public class AutocompleteActivity extends Activity {

    EditText nameInput;
    EditText latitudeInput;
    EditText longitudeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Search");

        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        nameInput = new EditText(this);
        nameInput.setHint("Place name");
        nameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        layout.addView(nameInput);

        latitudeInput = coordinateInput("Latitude");
        layout.addView(latitudeInput);
        longitudeInput = coordinateInput("Longitude");
        layout.addView(longitudeInput);

        Button selectButton = new Button(this);
        selectButton.setText("Select");
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select();
            }
        });
        layout.addView(selectButton);

        setContentView(layout);
    }

    private EditText coordinateInput(String hint) {
        EditText input = new EditText(this);
        input.setHint(hint);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        return input;
    }

    /**
     * The typed name and coordinates become the place as they are, with no Places lookup, so
     * nothing checks that they match; the real activity returns a place the user picked from the
     * Places service's predictions.
     */
    private void select() {
        String name = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            nameInput.setError("Enter a place name");
            return;
        }
        Double latitude = readCoordinate(latitudeInput, 90);
        Double longitude = readCoordinate(longitudeInput, 180);
        if (latitude == null || longitude == null) {
            return;
        }
        Intent data = new Intent();
        data.putExtra(Autocomplete.EXTRA_PLACE_NAME, name);
        data.putExtra(Autocomplete.EXTRA_PLACE_LAT_LNG, new LatLng(latitude, longitude));
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The typed coordinate, or null (with an error on the field) when it is missing or outside
     * -limit..limit.
     */
    private static Double readCoordinate(EditText input, double limit) {
        try {
            double value = Double.parseDouble(input.getText().toString().trim());
            if (value >= -limit && value <= limit) {
                return value;
            }
        } catch (NumberFormatException ignored) {
        }
        input.setError("Enter a number from " + (int) -limit + " to " + (int) limit);
        return null;
    }
}
