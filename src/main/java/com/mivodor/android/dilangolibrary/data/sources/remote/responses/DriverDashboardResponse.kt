/*
 * Pairs a Status with DriverDashboardResponseData; both fields are non-null and can be reassigned.
 */
package com.mivodor.android.dilangolibrary.data.sources.remote.responses

import com.mivodor.android.dilangolibrary.data.model.Status

data class DriverDashboardResponse(
    var status: Status,
    var data: DriverDashboardResponseData
)
