/*
 * Callback with the same nullable SocketResponseTripRequest payload as OnDriverRequestListener,
 * under a separate method name.
 */
package com.mivodor.android.dilangolibrary.socket.callbacks

import com.mivodor.android.dilangolibrary.socket.responses.SocketResponseTripRequest

interface OnTripIgnoredRequestListner {

    fun onTripIgnoredRequestReceived(socketResponseTripRequest: SocketResponseTripRequest?)
}
