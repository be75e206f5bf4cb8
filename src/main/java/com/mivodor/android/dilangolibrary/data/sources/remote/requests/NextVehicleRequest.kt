/*
 * Groups a trip id, an integer type and a list of id strings into one request.
 */
package com.mivodor.android.dilangolibrary.data.sources.remote.requests

data class NextVehicleRequest(
    var tripId:String,
    var type:Int,
    var ids:List<String>
)
