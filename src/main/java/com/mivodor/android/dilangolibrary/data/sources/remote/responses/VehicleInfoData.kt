/*
 * Wraps one reassignable VehicleInfo value under the vehicleInformation field.
 */
package com.mivodor.android.dilangolibrary.data.sources.remote.responses

import com.mivodor.android.dilangolibrary.data.model.VehicleInfo

data class VehicleInfoData(
    var vehicleInformation: VehicleInfo
)
