/*
 * Carries a driver string, optional start and end positions and addresses, and the distance,
 * duration and amount figures.
 */
package com.mivodor.android.dilangolibrary.data.sources.remote.requests

import com.mivodor.android.dilangolibrary.data.model.Position

/**
 * Only the positions and addresses may be null, so the four Double fields must always be given.
 */
data class CreateTripRequest(
    var driver:String,
    var startPosition: Position?,
    var endPosition: Position?,
    var startAddress:String?,
    var endAddress:String?,
    var distance:Double,
    var duration:Double,
    var amount:Double,
    var chargewithoutpromo:Double
)
