// Stand-in for Play services' LocationSettingsRequest (com.google.android.gms.location). Not the real
// library: SettingsClient only checks that the GPS provider is on, so the requests are not kept.
package com.google.android.gms.location;

public final class LocationSettingsRequest {

    private LocationSettingsRequest() {
    }

    public static final class Builder {

        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
