/*
 * Pairs a Status with a reassignable data field of TripDetailsResponseData.
 */
package com.mivodor.android.dilangolibrary.data.sources.remote.responses

import com.mivodor.android.dilangolibrary.data.model.Status

data class TripDetailsResponse(
    val status: Status,
    var data: TripDetailsResponseData
)
