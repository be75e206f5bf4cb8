/*
 * Carries fare settings: an initial distance and its charge, per-kilometre and waiting rates,
 * passenger count, and optional debit and promotion values.
 */
package com.mivodor.android.dilangolibrary.data.model

data class VehicleInfo(
        var _id: String,
        var time: String,
        var initialMeters: Double,
        var initialMetersAmount: Double,
        var amountPerKm: Double,
        @javax.annotation.Nullable var debitAmount: Double?,
        var passengerCount: Double,
        var type: Int?,
        var waitingPerMin: Double,
        var promorate: Double?,
        var promomax: Double?
)
