/*
 * Mutable rating record; rate defaults to 0.0, while id and rater are required.
 */
package com.mivodor.android.dilangolibrary.data.sources.remote.responses

data class Rating(
        var rate: Double = 0.0,
        var id: String,
        var rater: String
)
