/*
 * Pairs Status with ResponseNextAvailableVehicleData, whose payload is a User rather than vehicle
 * fields.
 */
package com.mivodor.android.dilangolibrary.data.sources.remote.responses

import com.mivodor.android.dilangolibrary.data.model.Status

data class ResponseNextAvailableVehicle(
        var status:Status, var data: ResponseNextAvailableVehicleData
)
