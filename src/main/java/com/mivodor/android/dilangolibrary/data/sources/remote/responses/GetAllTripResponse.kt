/*
 * Pairs a Status with one GetAllTripResponseData page; both fields are required.
 */
package com.mivodor.android.dilangolibrary.data.sources.remote.responses

import com.mivodor.android.dilangolibrary.data.model.Status

data class GetAllTripResponse (
    var status : Status,
    var data : GetAllTripResponseData
)
