// Stand-in for Google Places' Place (com.google.android.libraries.places.api.model). Not the real
// library: only the coordinates, present when LAT_LNG was among the fields asked for.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public final class Place {

    private final LatLng latLng;

    public Place(LatLng latLng) {
        this.latLng = latLng;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public enum Field {
        ID,
        NAME,
        LAT_LNG
    }
}
