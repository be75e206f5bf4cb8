/*
 * Pairs a place id with its display text.
 */
package com.mivodor.android.dilangolibrary.data.model

class SearchPlace {
    var placeId: String? = null
    var placeText: String? = null

    override fun toString(): String {
        // Throws when placeText is still null.
        return placeText!!
    }
}
