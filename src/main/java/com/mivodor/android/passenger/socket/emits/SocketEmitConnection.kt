/*
 * Holds a single mutable token string as a socket emit payload.
 */
package com.mivodor.android.passenger.socket.emits

data class SocketEmitConnection(
    var token: String
)
