/*
 * Bundles a token, a refresh token and a User, all declared non-null.
 */
package com.mivodor.android.dilangolibrary.data.sources.remote.responses

import com.mivodor.android.dilangolibrary.data.model.User

data class SignUpResponseData(
    val token: String,
    val refreshtoken: String,
    val user: User
)
