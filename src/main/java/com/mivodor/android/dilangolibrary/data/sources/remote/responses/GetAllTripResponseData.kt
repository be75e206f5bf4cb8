/*
 * Holds one page of TripWithAllData items together with the paging numbers total, limit, page and
 * pages.
 */
package com.mivodor.android.dilangolibrary.data.sources.remote.responses

import com.mivodor.android.dilangolibrary.data.model.TripWithAllData

data class GetAllTripResponseData(
    var total: Int,
    var limit: Int,
    var page: Int,
    var pages: Int,
    var trips: List<TripWithAllData>
)
