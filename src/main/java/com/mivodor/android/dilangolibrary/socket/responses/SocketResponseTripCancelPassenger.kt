/*
 * Holds a trip id plus "to" and "from" ids as plain strings, with no key renaming.
 */
package com.mivodor.android.dilangolibrary.socket.responses

data class SocketResponseTripCancelPassenger(var tripId: String, var to: String, var from: String)
