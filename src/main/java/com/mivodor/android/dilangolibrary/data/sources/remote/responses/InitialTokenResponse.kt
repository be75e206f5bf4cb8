/*
 * Pairs a Status with InitialTokenResponseData, whose only content is a token string.
 */
package com.mivodor.android.dilangolibrary.data.sources.remote.responses

import com.mivodor.android.dilangolibrary.data.model.Status

data class InitialTokenResponse (
    var status : Status,
    var data : InitialTokenResponseData
)
