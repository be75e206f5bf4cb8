// Stand-in for Google Maps' GoogleMap (com.google.android.gms.maps). Not the real library: nothing
// is drawn; the map keeps the markers, polylines, style and camera position it is given, and
// getMarkers / getPolylines / getMapStyle (stand-in only) and getCameraPosition read them back.
package com.google.android.gms.maps;

import android.content.Context;
import android.view.View;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class GoogleMap {

    private final Context context;
    private final List<Marker> markers = new ArrayList<>();
    private final List<PolylineOptions> polylines = new ArrayList<>();
    private MapStyleOptions mapStyle;
    private CameraPosition cameraPosition;

    GoogleMap(Context context) {
        this.context = context;
    }

    /**
     * Throws Resources.NotFoundException when the icon was made by BitmapDescriptorFactory.fromResource
     * with an id that names no resource.
     */
    public Marker addMarker(MarkerOptions options) {
        BitmapDescriptor icon = options.getIcon();
        if (icon != null && icon.getBitmap() == null) {
            context.getResources().getResourceName(icon.getResourceId());
        }
        pruneRemoved();
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }

    /** Returns false, keeping the previous style, when the style JSON is not a JSON array. */
    public boolean setMapStyle(MapStyleOptions style) {
        if (style != null) {
            if (style.getJson() == null) {
                return false;
            }
            try {
                new JSONArray(style.getJson());
            } catch (JSONException e) {
                return false;
            }
        }
        mapStyle = style;
        return true;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
    }

    /** Null until the camera has been moved. */
    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** Stand-in read-back: the markers added and not removed, oldest first. */
    public List<Marker> getMarkers() {
        pruneRemoved();
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /** Stand-in read-back: the polylines added, oldest first. */
    public List<PolylineOptions> getPolylines() {
        return Collections.unmodifiableList(new ArrayList<>(polylines));
    }

    /** Stand-in read-back: the style last accepted by setMapStyle, or null. */
    public MapStyleOptions getMapStyle() {
        return mapStyle;
    }

    private void pruneRemoved() {
        for (Iterator<Marker> it = markers.iterator(); it.hasNext(); ) {
            if (it.next().isRemoved()) {
                it.remove();
            }
        }
    }

    public interface InfoWindowAdapter {

        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }
}
