// Stand-in for Google Places' Places entry point (com.google.android.libraries.places.api). Not the
// real library: there is no Google server; createClient returns a PlacesClient that asks Android's
// Geocoder. A prediction's place id is "latitude,longitude" of the address found, and fetchPlace
// reads the coordinates back from that id.
package com.google.android.libraries.places.api;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Places {

    private static final int MAX_RESULTS = 5;

    private Places() {
    }

    public static PlacesClient createClient(Context context) {
        return new GeocoderPlacesClient(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    private static final class GeocoderPlacesClient implements PlacesClient {

        private final Context context;

        GeocoderPlacesClient(Context context) {
            this.context = context;
        }

        /**
         * On Android 13+ the Geocoder's listener form is used (it answers on its own thread); before
         * that the blocking form runs on a new background thread. Either way the Task is resolved
         * through a TaskCompletionSource, and fails with the Geocoder's IOException.
         */
        @Override
        @SuppressWarnings("deprecation")
        public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(
                final FindAutocompletePredictionsRequest request) {
            final TaskCompletionSource<FindAutocompletePredictionsResponse> source = new TaskCompletionSource<>();
            final Geocoder geocoder = new Geocoder(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                geocoder.getFromLocationName(request.getQuery(), MAX_RESULTS, new Geocoder.GeocodeListener() {
                    @Override
                    public void onGeocode(List<Address> addresses) {
                        source.setResult(toResponse(addresses, request.getCountry()));
                    }

                    @Override
                    public void onError(String errorMessage) {
                        source.setException(new IOException(errorMessage));
                    }
                });
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            List<Address> addresses = geocoder.getFromLocationName(request.getQuery(), MAX_RESULTS);
                            source.setResult(toResponse(addresses, request.getCountry()));
                        } catch (IOException | RuntimeException e) {
                            source.setException(e);
                        }
                    }
                }, "places-geocoder").start();
            }
            return source.getTask();
        }

        /** Fails with an ApiException when the id is not "latitude,longitude". */
        @Override
        public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
            String[] parts = request.getPlaceId() == null ? new String[0] : request.getPlaceId().split(",");
            LatLng latLng;
            try {
                if (parts.length != 2) {
                    throw new NumberFormatException();
                }
                latLng = new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
            } catch (NumberFormatException e) {
                return Tasks.forException(new ApiException(
                        new Status(CommonStatusCodes.DEVELOPER_ERROR, "Unknown place id: " + request.getPlaceId())));
            }
            boolean withLatLng = request.getPlaceFields() != null
                    && request.getPlaceFields().contains(Place.Field.LAT_LNG);
            return Tasks.forResult(new FetchPlaceResponse(new Place(withLatLng ? latLng : null)));
        }

        private static FindAutocompletePredictionsResponse toResponse(List<Address> addresses, String country) {
            List<AutocompletePrediction> predictions = new ArrayList<>();
            for (Address address : addresses == null ? new ArrayList<Address>() : addresses) {
                if (!address.hasLatitude() || !address.hasLongitude()) {
                    continue;
                }
                if (country != null && address.getCountryCode() != null
                        && !country.equalsIgnoreCase(address.getCountryCode())) {
                    continue;
                }
                String placeId = address.getLatitude() + "," + address.getLongitude();
                String text = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0)
                        : address.getFeatureName() != null ? address.getFeatureName() : placeId;
                predictions.add(new AutocompletePrediction(placeId, text));
            }
            return new FindAutocompletePredictionsResponse(predictions);
        }
    }
}
