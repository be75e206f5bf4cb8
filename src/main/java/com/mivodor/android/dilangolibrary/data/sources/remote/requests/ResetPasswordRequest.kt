/*
 * Pairs a password with a phone number, which alone may be null.
 */
package com.mivodor.android.dilangolibrary.data.sources.remote.requests

data class ResetPasswordRequest(

    var phonenumber: String?,

    var password: String
)
