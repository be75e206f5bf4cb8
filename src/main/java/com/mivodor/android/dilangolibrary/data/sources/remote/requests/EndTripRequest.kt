/*
 * Bundles amount, debit, details and trip type with an end location, end address and distance,
 * each of which may be null.
 */
package com.mivodor.android.dilangolibrary.data.sources.remote.requests

import com.mivodor.android.dilangolibrary.data.model.Position

data class EndTripRequest(
    var amount:Double,
    var debit:Double,
    var details:String,
    var triptype:String,
    var endlocation: Position?,
    var endaddress: String?,
    var distance:Double?
)
