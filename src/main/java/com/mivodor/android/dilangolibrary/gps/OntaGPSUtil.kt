package com.mivodor.android.dilangolibrary.gps

import android.util.Log
import com.google.android.gms.maps.model.LatLng
import com.google.maps.DirectionsApi
import com.google.maps.GeoApiContext
import com.google.maps.model.DirectionsResult
import com.google.maps.model.TravelMode
import org.joda.time.DateTime

object OntaGPSUtil {

    /**
     * Create a driving request for the directions api
     * from source to destination with the given geoApiContext.
     * @return direction of the journey(list of routes), or null if the request fails
     */
    fun getDirection(
            geoApiContext: GeoApiContext,
            source: LatLng,
            destination: LatLng,
            now: DateTime
    ): DirectionsResult? {
        // await() blocks until the response arrives, so call this off the main thread.
        return try {
            DirectionsApi
                        .newRequest(geoApiContext)
                        .mode(TravelMode.DRIVING)
                        .origin(source.latitude.toString() + "," + source.longitude.toString())
                        .destination(destination.latitude.toString() + "," + destination.longitude.toString())
                        .departureTime(now)
                        .await()
        }
        catch (ex: Exception) {
            // Every failure becomes null, and the exception itself is not logged.
            Log.d("Error", "Map Load")
            null
        }
    }
}
