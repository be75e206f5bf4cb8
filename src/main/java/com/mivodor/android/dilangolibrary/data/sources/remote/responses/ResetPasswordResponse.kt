/*
 * Pairs a mutable Status with a non-null message string and no data object.
 */
package com.mivodor.android.dilangolibrary.data.sources.remote.responses

import com.mivodor.android.dilangolibrary.data.model.Status

data class ResetPasswordResponse(
        var status: Status,
        var message: String
)
