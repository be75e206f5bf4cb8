/*
 * Combines a Status, a PromoResponseData payload and an instance string, all non-null.
 */
package com.mivodor.android.dilangolibrary.data.sources.remote.responses

import com.mivodor.android.dilangolibrary.data.model.Status

data class GetPromoResponse (
var status : Status,
var data : PromoResponseData,
var instance:String
)
