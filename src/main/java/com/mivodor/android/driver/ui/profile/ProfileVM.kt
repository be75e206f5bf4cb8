/*
 * Connects the profile screen to SharedPreferences and the profile API. getUser and getPassword
 * read the cached user and password. updateProfile sends the name, username and password with the
 * bearer token and turns the reply into a State. Only a successful reply whose body has a non-null
 * status writes the user and password back, so the cache changes only after the server accepts
 * them.
 */
package com.mivodor.android.driver.ui.profile

import android.content.SharedPreferences

import com.mivodor.android.dilangolibrary.common.getAuthTokenWithBearer
import com.mivodor.android.dilangolibrary.common.getCurrentUser
import com.mivodor.android.dilangolibrary.common.getPassw
import com.mivodor.android.dilangolibrary.common.saveCurrentUser
import com.mivodor.android.dilangolibrary.common.savePassw
import com.mivodor.android.dilangolibrary.data.model.State
import com.mivodor.android.dilangolibrary.data.model.User
import com.mivodor.android.dilangolibrary.data.sources.local.MyDataBase
import com.mivodor.android.dilangolibrary.data.sources.remote.ApiService
import com.mivodor.android.dilangolibrary.data.sources.remote.requests.ProfileRequest

import io.reactivex.Flowable

import javax.inject.Inject

class ProfileVM @Inject constructor(val apiService: ApiService, val myDataBase: MyDataBase, val sharedPref: SharedPreferences) {

    fun getUser():User{
        return  sharedPref.getCurrentUser()
    }

    fun getPassword():String{
        return  sharedPref.getPassw()
    }

    fun updateProfile(user: User): Flowable<State> {
        var token: String = sharedPref.getAuthTokenWithBearer()
        // Every stream outcome becomes a State: a non-success response, a null body or a null
        // status gives "Failed request", and onErrorReturn maps thrown errors to the same State,
        // so subscribers never receive onError.
        return apiService.updateProfile(token, ProfileRequest(user.name!!, user.username!!, user.password!!))
                .map({ response ->
                    if (response.isSuccessful && response.body() != null) {

                        if (response?.body()?.status != null) {
                            sharedPref.saveCurrentUser(user)
                            sharedPref.savePassw(user.password!!)


                            return@map State(true, response!!.body()!!.status.message)
                        } else {
                            return@map State(false, "Failed request")
                        }

                    } else return@map State(false, "Failed request")


                }).onErrorReturn({ throwable -> State(false, "Failed request") })


    }

}
