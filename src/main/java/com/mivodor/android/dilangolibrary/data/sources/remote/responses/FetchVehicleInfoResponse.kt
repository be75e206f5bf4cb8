/*
 * Wraps a single non-null VehicleInfoData value in a data class.
 */
package com.mivodor.android.dilangolibrary.data.sources.remote.responses

data class FetchVehicleInfoResponse(
    var data: VehicleInfoData
)
