/*
 * Moshi-mapped record of the full trip and the sending User, with the JSON key "to" read into
 * passengerId.
 */
package com.mivodor.android.dilangolibrary.socket.responses

import com.mivodor.android.dilangolibrary.data.model.TripWithAllData
import com.mivodor.android.dilangolibrary.data.model.User
import com.squareup.moshi.Json

data class SocketResponseAcceptedRide(var trip: TripWithAllData, @Json(name = "to") var passengerId: String, var from: User)
