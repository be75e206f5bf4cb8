/*
 * Pairs a sign-up Status with an optional message that may be null.
 */
package com.mivodor.android.dilangolibrary.data.model

data class DriverSignUpResponse(
    val status: Status,
    val message: String?
)
