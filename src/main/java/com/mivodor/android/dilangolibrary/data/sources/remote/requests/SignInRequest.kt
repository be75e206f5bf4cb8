/*
 * Carries username, password and role as read-only values fixed at construction.
 */
package com.mivodor.android.dilangolibrary.data.sources.remote.requests

data class SignInRequest(
    val username: String,
    val password: String,
    val role: String,
)
