/*
 * Wraps AvailableVehicleCategories, which may be null, so callers must handle the case where
 * categories are absent.
 */
package com.mivodor.android.dilangolibrary.data.sources.remote.responses

data class AvailableVehicleData(
    var categories: AvailableVehicleCategories?
)
