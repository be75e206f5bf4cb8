/*
 * Carries a single non-null token string in a data class.
 */
package com.mivodor.android.dilangolibrary.data.sources.remote.responses

data class InitialTokenResponseData(
    var token: String
)
