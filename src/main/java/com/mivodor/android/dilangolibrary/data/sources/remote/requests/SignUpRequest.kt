/*
 * Groups six sign-up fields as mutable strings, none of which may be null.
 */
package com.mivodor.android.dilangolibrary.data.sources.remote.requests

data class SignUpRequest(
    var name: String,
    var role: String,
    var username: String,
    var password: String,
    var phone: String,
    var deviceType: String
)
