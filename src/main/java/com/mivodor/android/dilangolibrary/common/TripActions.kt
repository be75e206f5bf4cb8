/*
 * Enumerates the states a trip action can take, from NONE to ERROR.
 */
package com.mivodor.android.dilangolibrary.common

enum class TripActions{
    NONE, PENDING, ACCEPTED, REJECTED, STARTED, ENDED, CANCELED, ERROR
}
