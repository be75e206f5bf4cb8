/*
 * Wraps what the home screen needs: the stored driver user and a way to save it, plus
 * availability, end-trip and create-trip requests to ApiService. Each request carries the bearer
 * token read from preferences when the method is called, and each comes back as an unsubscribed
 * Flowable.
 */
package com.mivodor.android.driver.ui.home.mainhome

import android.content.SharedPreferences
import com.mivodor.android.dilangolibrary.common.getAuthTokenWithBearer
import com.mivodor.android.dilangolibrary.common.getCurrentUser
import com.mivodor.android.dilangolibrary.common.saveCurrentUser
import com.mivodor.android.dilangolibrary.data.model.Position
import com.mivodor.android.dilangolibrary.data.model.User
import com.mivodor.android.dilangolibrary.data.sources.local.MyDataBase
import com.mivodor.android.dilangolibrary.data.sources.remote.ApiService
import com.mivodor.android.dilangolibrary.data.sources.remote.requests.CreateTripRequest
import com.mivodor.android.dilangolibrary.data.sources.remote.requests.EndTripRequest
import com.mivodor.android.dilangolibrary.data.sources.remote.responses.AvailabilityResponse
import com.mivodor.android.dilangolibrary.data.sources.remote.responses.CreateTripResponse
import com.mivodor.android.dilangolibrary.data.sources.remote.responses.TripDetailsResponse
import io.reactivex.Flowable
import javax.inject.Inject
import retrofit2.Response

class HomeVM @Inject constructor(val apiService: ApiService, val myDataBase: MyDataBase, val sharedPref:SharedPreferences){
    /**
     * This is a getter, so every read returns a fresh user as last saved. Edits to a returned
     * object persist only through saveCurrentUser.
     */
    val currentUser:User
        get() = sharedPref.getCurrentUser()


    fun changeAvailability(status: Boolean): Flowable<Response<AvailabilityResponse>> {
        return  apiService.changeAvailability(sharedPref.getAuthTokenWithBearer(),status)
    }

    fun saveCurrentUser(user: User){
        sharedPref.saveCurrentUser(user)
    }

    fun endTrip(tripId:String,grandtotal:Double,discount:Double,endPosition: Position?,endAddress: String?,endDistance:Double?):Flowable<Response<TripDetailsResponse>>{
        // The request is built from the totals, an empty string, the literal "roadpick" and the
        // end position, address and distance. The trip id goes to the service separately.
        return  apiService.endTrip(sharedPref.getAuthTokenWithBearer(), EndTripRequest(grandtotal,discount,"","roadpick",endPosition,endAddress,endDistance),tripId)
    }

    fun CreateTrip(driverId: String, startPosition: Position?, endPosition: Position?,startAddress:String?,endAddress:String?,distance:Double,duration:Double,amount:Double): Flowable<Response<CreateTripResponse>> {
        // amount is passed twice, as both the eighth and the ninth request arguments.
        return  apiService.createTrip(sharedPref.getAuthTokenWithBearer(), CreateTripRequest(driverId,startPosition,endPosition,startAddress,endAddress,distance,duration,amount,amount))
    }
}
