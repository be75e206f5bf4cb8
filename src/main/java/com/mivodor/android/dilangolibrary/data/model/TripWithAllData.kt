/*
 * Holds the same trip fields as Trip, plus a nullable type string.
 */
package com.mivodor.android.dilangolibrary.data.model

/**
 * Unlike Trip, driver and passenger are not transient here, so they serialize with the trip; only
 * transaction is skipped.
 */
data class TripWithAllData(
    var _id: String,
    var startPosition: Position?,
    var endPosition: Position?,
    var startAddress: String?,
    var endAddress: String?,
    var startTime: String,
    var endTime: String?,
    var distance: Double?,
    var duration: Double?,
    var status: TripStatus?,
    var driver: User?,
    var passenger: User?,
    var amount: Double,
    var type: String?,
   @Transient
    var transaction: Transaction?,
    ) : BaseTrip()
