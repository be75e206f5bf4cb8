/*
 * Pairs a Status with NearestVehicleData; both are required and read-only.
 */
package com.mivodor.android.dilangolibrary.data.sources.remote.responses

import com.mivodor.android.dilangolibrary.data.model.Status

data class NearestVehicleResponse(
        val status: Status,
        val data: NearestVehicleData

)
