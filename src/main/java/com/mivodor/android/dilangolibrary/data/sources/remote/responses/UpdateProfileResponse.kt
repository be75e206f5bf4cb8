/*
 * Carries only a Status, with no payload alongside it at all.
 */
package com.mivodor.android.dilangolibrary.data.sources.remote.responses

import com.mivodor.android.dilangolibrary.data.model.Status

data class UpdateProfileResponse (
    val status: Status
)
