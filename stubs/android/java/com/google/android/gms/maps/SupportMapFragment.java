// Stand-in for Google Maps' SupportMapFragment (com.google.android.gms.maps), as a support-library
// Fragment. Not the real library: its view is an empty FrameLayout, and getMapAsync hands out a
// GoogleMap stand-in that only records what it is given.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<OnMapReadyCallback> ready = new ArrayList<>(pending);
        pending.clear();
        for (OnMapReadyCallback callback : ready) {
            callback.onMapReady(map());
        }
    }

    /**
     * Calls back at once, on the calling thread, when the fragment's view exists; otherwise when the
     * view has been created. Every call gets the same GoogleMap.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (getView() != null) {
            callback.onMapReady(map());
        } else {
            pending.add(callback);
        }
    }

    private GoogleMap map() {
        if (map == null) {
            map = new GoogleMap(getContext());
        }
        return map;
    }
}
