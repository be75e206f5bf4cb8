/*
 * Holds one trip's positions, addresses, times, distance, duration, status and amount, with the
 * related driver, passenger and transaction.
 */
package com.mivodor.android.dilangolibrary.data.model

/**
 * The driver, passenger and transaction properties have transient backing fields, so serializers
 * that skip transient fields leave them out.
 */
data class Trip(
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
    @Transient
    var driver: User?,
    @Transient
    var passenger: User?,
    @Transient
    var transaction: Transaction?,
    var amount: Double,
    ) : BaseTrip()
