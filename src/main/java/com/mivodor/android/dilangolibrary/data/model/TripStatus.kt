/*
 * Lists the states a trip's status field can hold.
 */
package com.mivodor.android.dilangolibrary.data.model

/**
 * Constant names are lowercase, so name() yields them exactly as written.
 */
enum class TripStatus {
    pending,
    complete,
    cancel,
    accepted,
    ongoing,
    ignored,
    schedule
}
