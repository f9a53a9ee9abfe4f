// Stand-in for the Places SDK's Place (the served 6.x lacks this API): a place's name and
// coordinates (the served maps LatLng), as the search screen returns them.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public class Place {

    public enum Field {
        NAME,
        LAT_LNG
    }

    private final String name;
    private final LatLng latLng;

    private Place(String name, LatLng latLng) {
        this.name = name;
        this.latLng = latLng;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getName() {
        return name;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public static class Builder {

        private String name;
        private LatLng latLng;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setLatLng(LatLng latLng) {
            this.latLng = latLng;
            return this;
        }

        public Place build() {
            return new Place(name, latLng);
        }
    }
}
