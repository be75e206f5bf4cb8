/*
 * Holds one non-null, reassignable categories value, reached through the data field of
 * DriverDashboardResponse.
 */
package com.mivodor.android.dilangolibrary.data.sources.remote.responses

data class DriverDashboardResponseData(
    var categories: DriverDashboardResponseDataCategories
)
