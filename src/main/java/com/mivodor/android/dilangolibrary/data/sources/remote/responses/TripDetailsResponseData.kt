/*
 * Wraps a single reassignable TripWithAllData value under the trip field.
 */
package com.mivodor.android.dilangolibrary.data.sources.remote.responses

import com.mivodor.android.dilangolibrary.data.model.TripWithAllData

data class TripDetailsResponseData(
    var trip: TripWithAllData
)
