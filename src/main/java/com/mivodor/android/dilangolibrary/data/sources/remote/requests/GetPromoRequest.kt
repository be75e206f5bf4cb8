/*
 * Wraps a single id string in a one-field mutable data class.
 */
package com.mivodor.android.dilangolibrary.data.sources.remote.requests

data class GetPromoRequest(
    var id:String
)
