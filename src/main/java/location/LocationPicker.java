package location;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.elrerix.app.location.LocationPickerActivity;
import com.google.android.gms.maps.model.LatLng;

/**
 * Opens LocationPickerActivity from a fragment, optionally at an earlier pick, and reports the
 * returned "location" and "address" extras. The fragment forwards its onActivityResult here.
 */
public class LocationPicker {

    public static final int REQUEST_PICK_LOCATION = 7342;

    private LatLng location;
    private String address;
    private OnLocationPickedListener listener;

    public interface OnLocationPickedListener {
        void onLocationPicked(String address, LatLng latLng);
    }

    /**
     * The point the picker opens at; passed on only when set.
     */
    public void setLocation(LatLng location) {
        this.location = location;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setOnLocationPickedListener(OnLocationPickedListener listener) {
        this.listener = listener;
    }

    public void open(Fragment fragment) {
        Intent intent = new Intent(fragment.requireContext(), LocationPickerActivity.class);
        if (location != null) {
            intent.putExtra("location", location);
            intent.putExtra("address", address);
        }
        fragment.startActivityForResult(intent, REQUEST_PICK_LOCATION);
    }

    /**
     * Reports an OK result that carries a location; anything else is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_LOCATION || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        LatLng picked = data.getParcelableExtra("location");
        if (picked == null) {
            return;
        }
        location = picked;
        address = data.getStringExtra("address");
        if (listener != null) {
            listener.onLocationPicked(address, picked);
        }
    }
}
