// Stand-in for Google Maps' CameraPosition (com.google.android.gms.maps.model). Not the real
// library: only the target and zoom, as read back from GoogleMap.getCameraPosition.
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
