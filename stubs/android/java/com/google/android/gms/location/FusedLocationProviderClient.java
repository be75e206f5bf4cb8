// Stand-in for Play services' FusedLocationProviderClient (com.google.android.gms.location). Not the
// real library: updates come from the GPS provider of the application context's LocationManager.
// Each Location it delivers reaches the callback as a LocationResult of that one location; the
// provider being turned off or on reaches onLocationAvailability.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {

    /** Listener registered for each callback; clients are made anew for each call, so it is shared. */
    private static final Map<LocationCallback, Listener> LISTENERS = new HashMap<>();

    private final LocationManager manager;

    FusedLocationProviderClient(Context context) {
        Context app = context.getApplicationContext();
        manager = (LocationManager) (app != null ? app : context).getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Replaces any earlier request with the same callback. The request's fastest interval is the
     * least time between two deliveries. A null looper means the calling thread's looper. Throws
     * SecurityException without a location permission, like LocationManager.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        Looper target = looper != null ? looper : Looper.myLooper();
        if (target == null) {
            throw new IllegalStateException("requestLocationUpdates needs a Looper on this thread");
        }
        removeLocationUpdates(callback);
        Listener listener = new Listener(manager, callback);
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getFastestInterval(), 0f, listener, target);
        synchronized (LISTENERS) {
            LISTENERS.put(callback, listener);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        Listener listener;
        synchronized (LISTENERS) {
            listener = LISTENERS.remove(callback);
        }
        if (listener != null) {
            listener.manager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }

    private static final class Listener implements LocationListener {

        final LocationManager manager;
        final LocationCallback callback;

        Listener(LocationManager manager, LocationCallback callback) {
            this.manager = manager;
            this.callback = callback;
        }

        @Override
        public void onLocationChanged(Location location) {
            callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
        }

        @Override
        public void onProviderEnabled(String provider) {
            callback.onLocationAvailability(new LocationAvailability(true));
        }

        @Override
        public void onProviderDisabled(String provider) {
            callback.onLocationAvailability(new LocationAvailability(false));
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }
}
