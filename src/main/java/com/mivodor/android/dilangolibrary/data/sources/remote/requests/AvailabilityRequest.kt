/*
 * Wraps a single availability flag in a one-field mutable data class.
 */
package com.mivodor.android.dilangolibrary.data.sources.remote.requests

data class AvailabilityRequest(
    var availability:Boolean
)
