/*
 * Keeps the name and username read-only, while the password can be reassigned after construction.
 */
package com.mivodor.android.dilangolibrary.data.sources.remote.requests

data class ProfileRequest(
    val name: String,
    val username: String,
    var password: String
)
