/*
 * Moshi-mapped record of the trip, with the JSON keys "to" and "from" read into passengerId and
 * driverId.
 */
package com.mivodor.android.dilangolibrary.socket.responses

import com.mivodor.android.dilangolibrary.data.model.TripWithAllData
import com.squareup.moshi.Json

data class SocketResponseEndedRide(var trip: TripWithAllData, @Json(name = "to") var passengerId: String, @Json(name = "from") var driverId: String)
