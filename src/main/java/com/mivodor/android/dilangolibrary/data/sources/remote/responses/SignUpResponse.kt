/*
 * Pairs a Status with a SignUpResponseData payload holding tokens and user.
 */
package com.mivodor.android.dilangolibrary.data.sources.remote.responses

import com.mivodor.android.dilangolibrary.data.model.Status

data class SignUpResponse(
    val status: Status,
    val data: SignUpResponseData
)
