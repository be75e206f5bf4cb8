/*
 * Holds one non-null Trip, reached through the data field of CreateTripResponse.
 */
package com.mivodor.android.dilangolibrary.data.sources.remote.responses

import com.mivodor.android.dilangolibrary.data.model.Trip

data class CreateTripResponseData(
    var trip: Trip
)
