// Stand-in for Play services' LocationCallback (com.google.android.gms.location). Not the real library.
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }

    public void onLocationAvailability(LocationAvailability availability) {
    }
}
