/*
 * Supplies the account screen with its data. The driver dashboard and the payment methods come
 * from ApiService calls, each given the bearer token read from SharedPreferences at call time.
 * Vehicle details and passenger count are read from what is already stored in those preferences,
 * so they need no network call. The remote methods return a Flowable of retrofit Response, and the
 * caller picks the threads and subscribes.
 */
package com.mivodor.android.driver.ui.home.myaccount

import android.content.SharedPreferences

import com.mivodor.android.dilangolibrary.common.getAuthTokenWithBearer
import com.mivodor.android.dilangolibrary.common.getCurrentUser
import com.mivodor.android.dilangolibrary.common.getDriverVehicleInfo
import com.mivodor.android.dilangolibrary.data.model.Vehicle
import com.mivodor.android.dilangolibrary.data.sources.local.MyDataBase
import com.mivodor.android.dilangolibrary.data.sources.remote.ApiService
import com.mivodor.android.dilangolibrary.data.sources.remote.responses.DriverDashboardResponse
import com.mivodor.android.dilangolibrary.data.sources.remote.responses.PaymentMethodResponse

import io.reactivex.Flowable

import javax.inject.Inject

import retrofit2.Response

class MyAccountVM @Inject constructor(val apiService: ApiService, val myDataBase: MyDataBase, val sharedPref: SharedPreferences) {

    fun getDashboard():Flowable<Response<DriverDashboardResponse>> {
        return apiService.getDriverDashboard(sharedPref.getAuthTokenWithBearer())
    }

    /**
     * Null when the stored current user carries no vehicle.
     */
    fun getVehicleDetails():Vehicle?
    {
        return sharedPref.getCurrentUser().vehicle
    }

    /**
     * Read from the stored vehicle info rather than from the current user, and converted to Int.
     */
    fun getPassengerCount():Int
    {
        return sharedPref.getDriverVehicleInfo().passengerCount.toInt()
    }

    fun getPaymentMethods():Flowable<Response<PaymentMethodResponse>>
    {
        return apiService.getPaymentMethods(sharedPref.getAuthTokenWithBearer())
    }
}
