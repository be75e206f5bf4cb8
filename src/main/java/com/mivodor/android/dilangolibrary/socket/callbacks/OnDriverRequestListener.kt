/*
 * Single-method callback that delivers a SocketResponseTripRequest, which may be null, to an
 * implementer.
 */
package com.mivodor.android.dilangolibrary.socket.callbacks

import com.mivodor.android.dilangolibrary.socket.responses.SocketResponseTripRequest

interface OnDriverRequestListener {

    fun onDriverRequestReceived(socketResponseTripRequest: SocketResponseTripRequest?)
}
