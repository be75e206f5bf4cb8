/*
 * Outer layer of the nesting RateResponse, RateResponseData, RateInformation, Rating, with a
 * Status beside it.
 */
package com.mivodor.android.dilangolibrary.data.sources.remote.responses

import com.mivodor.android.dilangolibrary.data.model.Status

data class RateResponse(var status: Status, var data: RateResponseData)
