/*
 * Pairs a read-only Status with SignInResponseData; both values are required at construction.
 */
package com.mivodor.android.dilangolibrary.data.sources.remote.responses

import com.mivodor.android.dilangolibrary.data.model.Status

data class SignInResponse(
        val status: Status,
        val data: SignInResponseData)
