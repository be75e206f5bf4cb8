/*
 * Pairs an id with a promo string in one mutable request class.
 */
package com.mivodor.android.dilangolibrary.data.sources.remote.requests

data class ActivatePromoRequest(
    var id:String,
    var promo:String
)
