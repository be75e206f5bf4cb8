/*
 * Holds a position's type label and its list of coordinate numbers.
 */
package com.mivodor.android.dilangolibrary.data.model

data class Position(var type: String?, var coordinates: List<Double>)
