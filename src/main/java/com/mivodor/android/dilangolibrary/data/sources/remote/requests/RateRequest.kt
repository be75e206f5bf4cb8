/*
 * Holds a numeric rate with rater, ratee and comment, all mutable.
 */
package com.mivodor.android.dilangolibrary.data.sources.remote.requests

data class RateRequest(

    var rate: Double,

    var rater: String,

    var ratee: String,

    var comment: String
)
