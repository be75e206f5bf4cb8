/*
 * Holds a socket response with a driver's coordinates, heading and sender.
 */
package com.mivodor.android.passenger.socket.responses

data class SocketResponseDriverLocation(
    var lat: Double,
    var lng: Double,
    var heading: Double,
    var from: String
)
