/*
 * Single-method callback that hands an implementer one SocketResponseDriverLocation, which is
 * never null.
 */
package com.mivodor.android.dilangolibrary.socket.callbacks

import com.mivodor.android.passenger.socket.responses.SocketResponseDriverLocation

interface OnDriverLocationReceiveListener {

    fun onDriverLocationReceived(driverLocation: SocketResponseDriverLocation)
}
