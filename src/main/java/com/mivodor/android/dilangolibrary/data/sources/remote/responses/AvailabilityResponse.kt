/*
 * Holds only a Status, and its var field lets callers replace it after construction.
 */
package com.mivodor.android.dilangolibrary.data.sources.remote.responses

import com.mivodor.android.dilangolibrary.data.model.Status

data class AvailabilityResponse(
    var status: Status
)
