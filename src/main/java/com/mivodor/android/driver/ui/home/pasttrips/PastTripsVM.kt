/*
 * Fetches one page of trips of a given type from ApiService. The call carries the bearer token
 * read from SharedPreferences, and PastTripsFragment calls it once for each page it loads.
 */
package com.mivodor.android.driver.ui.home.pasttrips

import android.content.SharedPreferences

import com.mivodor.android.dilangolibrary.common.getAuthTokenWithBearer
import com.mivodor.android.dilangolibrary.data.sources.local.MyDataBase
import com.mivodor.android.dilangolibrary.data.sources.remote.ApiService
import com.mivodor.android.dilangolibrary.data.sources.remote.responses.GetAllTripResponse

import io.reactivex.Flowable

import javax.inject.Inject

import retrofit2.Response

class PastTripsVM @Inject constructor(val apiService: ApiService, val myDataBase: MyDataBase, val sharedPref: SharedPreferences) {

    /**
     * pageIndex is passed through unchanged and counts from 1, as the fragment sends it. The token
     * is read again on each call.
     */
    fun getAllTripByTripType(tripType: Int, pageIndex: Int): Flowable<Response<GetAllTripResponse>> {
        return apiService.getAllTripByTripType(sharedPref.getAuthTokenWithBearer(),tripType,pageIndex)
    }
}
