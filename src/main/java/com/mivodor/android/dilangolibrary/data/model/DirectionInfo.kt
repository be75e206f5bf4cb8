/*
 * Holds a route's duration as text and its distance as a whole number.
 */
package com.mivodor.android.dilangolibrary.data.model

data class DirectionInfo(
        var duration: String,
        var distance: Long
)
