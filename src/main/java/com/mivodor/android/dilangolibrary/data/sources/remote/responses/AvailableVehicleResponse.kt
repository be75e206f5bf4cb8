/*
 * Outer wrapper whose non-null data field leads to AvailableVehicleData and from there to the
 * categories.
 */
package com.mivodor.android.dilangolibrary.data.sources.remote.responses

data class AvailableVehicleResponse(
    var data: AvailableVehicleData
)
