/*
 * Wraps only a Status, so this response carries no data payload.
 */
package com.mivodor.android.dilangolibrary.data.sources.remote.responses

import com.mivodor.android.dilangolibrary.data.model.Status

data class TripCancelResponse(
    val status: Status,
)
