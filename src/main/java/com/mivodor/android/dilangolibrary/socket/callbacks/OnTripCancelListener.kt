/*
 * Callback that receives a nullable SocketResponseTripCancelPassenger, so implementers must handle
 * a null payload.
 */
package com.mivodor.android.dilangolibrary.socket.callbacks

import com.mivodor.android.dilangolibrary.socket.responses.SocketResponseTripCancelPassenger

interface OnTripCancelListener {
    fun onTripCancelReceived(scketResponseTripCancelPassenger: SocketResponseTripCancelPassenger?)
}
