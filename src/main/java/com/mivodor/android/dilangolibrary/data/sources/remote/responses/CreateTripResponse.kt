/*
 * Pairs a read-only Status with mutable CreateTripResponseData, which in turn holds a Trip.
 */
package com.mivodor.android.dilangolibrary.data.sources.remote.responses

import com.mivodor.android.dilangolibrary.data.model.Status

data class CreateTripResponse(
    val status: Status,
    var data: CreateTripResponseData
)
