/*
 * Callback that pairs a free-form action string with a nullable TripWithAllData for the
 * implementer.
 */
package com.mivodor.android.dilangolibrary.socket.callbacks

import com.mivodor.android.dilangolibrary.data.model.TripWithAllData

interface OnDriverTripActionsListener {
    fun onActionReceived(action: String, trip: TripWithAllData?)
}
