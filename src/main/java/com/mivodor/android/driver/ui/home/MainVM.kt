/*
 * Backs the home screen with the signed-in driver's data. The stored user, saved coordinates and
 * waiting time are read and written through SharedPreferences helpers. Trip details, availability
 * and vehicle info are fetched from ApiService with the bearer token read from those preferences
 * at each call. The network methods return unsubscribed Retrofit Flowables, so callers choose
 * threads and handle errors.
 */
package com.mivodor.android.driver.ui.home

import android.content.SharedPreferences
import com.mivodor.android.dilangolibrary.common.clear
import com.mivodor.android.dilangolibrary.common.getAuthTokenWithBearer
import com.mivodor.android.dilangolibrary.common.getCurrentUser
import com.mivodor.android.dilangolibrary.common.getLastTripId
import com.mivodor.android.dilangolibrary.common.getWaiting
import com.mivodor.android.dilangolibrary.common.getcurreLat
import com.mivodor.android.dilangolibrary.common.getcurreLong
import com.mivodor.android.dilangolibrary.common.saveCurLat
import com.mivodor.android.dilangolibrary.common.saveCurLong
import com.mivodor.android.dilangolibrary.common.saveWaiting
import com.mivodor.android.dilangolibrary.data.model.User
import com.mivodor.android.dilangolibrary.data.sources.local.MyDataBase
import com.mivodor.android.dilangolibrary.data.sources.remote.ApiService
import com.mivodor.android.dilangolibrary.data.sources.remote.responses.AvailabilityResponse
import com.mivodor.android.dilangolibrary.data.sources.remote.responses.FetchVehicleInfoResponse
import com.mivodor.android.dilangolibrary.data.sources.remote.responses.TripDetailsResponse
import io.reactivex.Flowable
import javax.inject.Inject
import retrofit2.Response

class MainVM @Inject constructor(val apiService: ApiService, val myDataBase: MyDataBase,val sharedPref:SharedPreferences){
    fun getFrom():String{
        return sharedPref.getCurrentUser()._id
    }

    fun  getUser():User{
        return sharedPref.getCurrentUser()
    }

    fun getLastTripDetails():Flowable<Response<TripDetailsResponse>> {
       // The trip id also comes from preferences, so this fetches whichever trip id was last saved
       // there.
       return apiService.getTripDetails(sharedPref.getAuthTokenWithBearer(),sharedPref.getLastTripId())
    }
    fun signOut(){
        // Sign-out only clears the preferences; nothing is sent to the server.
        sharedPref.clear()
    }

    fun changeAvailability(status:Boolean): Flowable<Response<AvailabilityResponse>> {
        return  apiService.changeAvailability(sharedPref.getAuthTokenWithBearer(),status)
    }


    fun saveCurrLattitude(lattitude: Double?)
    {
       // The value is stored as text, so 12.5 becomes "12.5". A null latitude becomes the string
       // "null", because Kotlin's toString on a null receiver returns that.
       sharedPref.saveCurLat (lattitude.toString())

    }
    fun getCurreLat():String
    {
       return sharedPref.getcurreLat()
    }

    fun saveCurrLongtiude(longitude: Double?)
    {
        // The longitude is stored as text in the same way as the latitude and is read back by
        // getCurreLongtiude.
        sharedPref.saveCurLong(longitude.toString())
    }
    fun getCurreLongtiude():String
    {
        return sharedPref.getcurreLong()
    }

    fun getVehicleInformation(vehicleType:Int):Flowable<Response<FetchVehicleInfoResponse>>{
        // The vehicle type is sent as its decimal string, so 3 goes out as "3".
        return apiService.fetchVehicleInfo(sharedPref.getAuthTokenWithBearer(),vehicleType.toString())
    }

    fun saveWaiting(time: String)
    {
        sharedPref.saveWaiting(time)
    }

    fun getWaiting():String
    {
        return sharedPref.getWaiting()
    }
}
