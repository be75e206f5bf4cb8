// Stand-in for Play services' LocationSettingsResponse (com.google.android.gms.location). Not the
// real library: it carries nothing; receiving one means the settings check passed.
package com.google.android.gms.location;

public final class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
