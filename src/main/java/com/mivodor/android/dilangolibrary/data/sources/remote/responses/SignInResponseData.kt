/*
 * Bundles a token string, a refresh token string and a User record.
 */
package com.mivodor.android.dilangolibrary.data.sources.remote.responses

import com.mivodor.android.dilangolibrary.data.model.User

data class SignInResponseData(
    val token: String,
    val refreshtoken: String,
    val user: User
)
