/*
 * Holds a Trip and its sending User, with the JSON key "to" read into driverId through Moshi.
 */
package com.mivodor.android.dilangolibrary.socket.responses

import com.mivodor.android.dilangolibrary.data.model.Trip
import com.mivodor.android.dilangolibrary.data.model.User
import com.squareup.moshi.Json

data class SocketResponseTripRequest(var trip: Trip, @Json(name = "to") var driverId: String, var from: User)
