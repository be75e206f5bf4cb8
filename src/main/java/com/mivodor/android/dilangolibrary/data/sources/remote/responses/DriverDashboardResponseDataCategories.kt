/*
 * Groups eight mutable Double totals in one data class; each is non-null, so every value must be
 * supplied.
 */
package com.mivodor.android.dilangolibrary.data.sources.remote.responses

data class DriverDashboardResponseDataCategories(
    var allTrips: Double,
    var completed: Double,
    var todayEarnings: Double,
    var rejected: Double,
    var allamount: Double,
    var totalCommission: Double,
    var todaycommision: Double,
    var totalPayment: Double
)
