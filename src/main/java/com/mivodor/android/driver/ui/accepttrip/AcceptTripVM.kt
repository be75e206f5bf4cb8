/*
 * Gives trip screens one entry point for the trip lifecycle calls (start, end, accept, cancel) and
 * the vehicle-info request. Each of these calls reads the bearer auth token from shared
 * preferences when it is made, so a token saved later is used by later calls. The calls return a
 * Flowable of the Retrofit Response, so the caller subscribes and checks the HTTP status itself.
 * Plain helpers read and write the driver's vehicle info, last trip id and waiting time in the
 * same preferences.
 */
package com.mivodor.android.driver.ui.accepttrip

import android.content.SharedPreferences
import com.mivodor.android.dilangolibrary.common.getAuthTokenWithBearer
import com.mivodor.android.dilangolibrary.common.getDriverVehicleInfo
import com.mivodor.android.dilangolibrary.common.getWaiting
import com.mivodor.android.dilangolibrary.common.saveLastTripId
import com.mivodor.android.dilangolibrary.common.saveWaiting
import com.mivodor.android.dilangolibrary.data.model.VehicleInfo
import com.mivodor.android.dilangolibrary.data.sources.local.MyDataBase
import com.mivodor.android.dilangolibrary.data.sources.remote.ApiService
import com.mivodor.android.dilangolibrary.data.sources.remote.requests.EndTripRequest
import com.mivodor.android.dilangolibrary.data.sources.remote.responses.FetchVehicleInfoResponse
import com.mivodor.android.dilangolibrary.data.sources.remote.responses.TripCancelResponse
import com.mivodor.android.dilangolibrary.data.sources.remote.responses.TripDetailsResponse
import io.reactivex.Flowable
import javax.inject.Inject
import retrofit2.Response

class AcceptTripVM @Inject constructor(val apiService: ApiService, val myDataBase: MyDataBase, val sharedPref: SharedPreferences) {

    fun startTrip(tripId: String): Flowable<Response<TripDetailsResponse>>{
        return apiService.startTrip(sharedPref.getAuthTokenWithBearer(),tripId)
    }

    fun endTrip(tripId: String, tripfareAmount:Double,totalFareAmount:Double): Flowable<Response<TripDetailsResponse>>{
        // Both fare amounts are passed through unchanged. The other request fields are the fixed
        // values "", "normal" and three nulls.
        return apiService.endTrip(sharedPref.getAuthTokenWithBearer(),EndTripRequest(tripfareAmount,totalFareAmount,"","normal",null,null,null),tripId)
    }

    fun acceptTrip(tripId: String): Flowable<Response<TripDetailsResponse>>{
        return apiService.acceptTrip(sharedPref.getAuthTokenWithBearer(),tripId)
    }

    fun cancelTrip(tripId: String): Flowable<Response<TripCancelResponse>>{
        return apiService.cancelTrip(sharedPref.getAuthTokenWithBearer(),tripId)
    }

    fun getDriverVehicleInfo(): VehicleInfo =  sharedPref.getDriverVehicleInfo()
    fun saveLastTripId(tripId: String) = sharedPref.saveLastTripId(tripId)
    /**
     * The waiting time is stored exactly as the string the caller formats, and getWaiting returns
     * that same string.
     */
    fun saveWaiting(time: String) = sharedPref.saveWaiting(time)
    fun getWaiting (): String = sharedPref.getWaiting()
    /**
     * The request type is sent as text, so a requestType of 2 becomes "2".
     */
    fun getVehicleInformation(requestType: Int): Flowable<Response<FetchVehicleInfoResponse>> = apiService.fetchVehicleInfo(sharedPref.getAuthTokenWithBearer(),requestType.toString())
}
