// Stand-in for Google Places' PlacesClient (com.google.android.libraries.places.api.net). Not the
// real library; Places.createClient returns one that asks Android's Geocoder.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;

public interface PlacesClient {

    Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request);

    Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request);
}
