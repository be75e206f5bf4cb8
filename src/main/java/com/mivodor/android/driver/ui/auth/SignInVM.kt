/*
 * Wraps the driver authentication endpoints of ApiService (sign in, sign up, PIN verification and
 * resend, initial token, password reset and vehicle details) and turns each reply into a Flowable
 * of State(success, message). Each call goes from the ApiService method through map, which checks
 * the reply and, on some successes, writes the token, user or flags into SharedPreferences, then
 * through onErrorReturn, which turns any thrown error into a failed State. The auth token in
 * preferences is the shared state: getInitialToken, signIn and the non-forgot verifyPin write it,
 * and most calls read it through getAuthTokenWithBearer. signUp with overide=true works only after
 * getInitialToken has succeeded on the same instance, and calls that read getCurrentUser need a
 * user stored first by signIn or verifyPin.
 */
package com.mivodor.android.driver.ui.auth

import android.content.SharedPreferences
import android.util.Log
import com.mivodor.android.dilangolibrary.common.SharedPrefKeys
import com.mivodor.android.dilangolibrary.common.getAuthTokenWithBearer
import com.mivodor.android.dilangolibrary.common.getCurrentUser
import com.mivodor.android.dilangolibrary.common.save
import com.mivodor.android.dilangolibrary.common.saveCurrentUser
import com.mivodor.android.dilangolibrary.common.saveDriverVehicleInfo
import com.mivodor.android.dilangolibrary.common.saveIsVerifiedPin
import com.mivodor.android.dilangolibrary.common.savePassw
import com.mivodor.android.dilangolibrary.data.model.State
import com.mivodor.android.dilangolibrary.data.model.Status
import com.mivodor.android.dilangolibrary.data.sources.local.MyDataBase
import com.mivodor.android.dilangolibrary.data.sources.remote.ApiService
import com.mivodor.android.dilangolibrary.data.sources.remote.requests.ResetPasswordRequest
import com.mivodor.android.dilangolibrary.data.sources.remote.requests.SignInRequest
import com.mivodor.android.dilangolibrary.utils.CommonUtils
import com.google.gson.Gson
import io.reactivex.Flowable
import java.io.File
import javax.inject.Inject
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject

class SignInVM @Inject constructor(
    val apiService: ApiService,
    val myDataBase: MyDataBase,
    val sharedPref: SharedPreferences) {

    /**
     * Null until getInitialToken succeeds. It lives only in this instance, so a new SignInVM
     * starts without it even when preferences already hold a token.
     */
    private var mInitialToken: String? = null


    /**
     * Sends the credentials with the fixed role "driver". On success it stores the token, the
     * password and the user, and sets the verified-PIN flag, so later calls act as this driver.
     */
    fun signIn(userName: String, password: String): Flowable<State> {
        return apiService.signIn(
            SignInRequest(
                userName,
                password,
                "driver"
            )
        )
            .map {
                // A successful status alone is not enough: the body and its data must also be
                // non-null, or the reply falls through to the failed State below.
                if (it.isSuccessful && it.body() != null) {
                    if (it.body()!!.data != null) {
                        sharedPref.save(SharedPrefKeys.AUTH_TOKEN, it.body()!!.data!!.token)
                        sharedPref.savePassw(password)
                        sharedPref.saveCurrentUser(it.body()!!.data!!.user)
                        sharedPref.saveIsVerifiedPin(true)
                        return@map State(true, it!!.message())
                    }
                }
                return@map State(false, it!!.message()!!)
            }
            .onErrorReturn {
                return@onErrorReturn State(false, "Failed request")
            }
    }

    /**
     * Reads the token and the stored user's vehicle type from preferences. Kotlin's toString on a
     * null gives the text "null", so a user without a vehicle or type sends "null" as the type.
     */
    fun getVehicleDetails() : Flowable<State>{
        val authToken=sharedPref.getAuthTokenWithBearer()
        val type=sharedPref.getCurrentUser().vehicle?.type.toString()
        return apiService.fetchVehicleInfo(authToken,type).map {
            return@map if(it.isSuccessful){
                // If the body, its data or vehicleInformation is null, the !! throws inside map,
                // and onErrorReturn turns that into State(false, "Failed request").
                sharedPref.saveDriverVehicleInfo(it.body()?.data?.vehicleInformation!!
                )
                State(true,it.message())
            }else{
                State(false,it.message())
            }
        }.onErrorReturn {
            return@onErrorReturn State(false,"Failed request")
        }

    }

    /**
     * Builds every text field as a FORM RequestBody and every image as a file part, then sends
     * them in the one order that driverSignUp takes. The make "Three wheeler", the model "Examplo"
     * and the source "android" are fixed values, whatever the caller passes.
     */
    fun signUp(
        overide:Boolean=false,
        name: String,
        phoneNumber: String,
        email: String,
        password: String,
        permanentAddress: String,
        presentAddress: String,
        homeNumber: String,
        idNumber: String,
        driverLicenseNumber: String,
        revenueLicenseNumber: String,
        driverImage: File,
        driverLicenseImage: File,
        vehicleImage: File,
        insuranceImage: File,
        revenueLicenseImage: File,
        noObjectionImage: File,
        vehicleType: Int?=1
    ): Flowable<State> {
        // The request is blocked only when overide is true and no initial token was fetched. When
        // overide is false, it goes ahead with whatever token the preferences hold.
        if(mInitialToken== null && overide){
            Log.d("REQUEST","fail")
            return Flowable.just(State(false, "Failed request"))
        }else{
            Log.d("REQUEST","OK")
            val authToken = sharedPref.getAuthTokenWithBearer()
            val rName =
                RequestBody.create(MultipartBody.FORM, name)
            // The phone number and the home number both pass through
            // CommonUtils.PhoneAmmendCountry with "+94" before they are sent.
            val rPhoneNumber =
                RequestBody.create(MultipartBody.FORM, CommonUtils.PhoneAmmendCountry("+94",phoneNumber))
            val rEmail =
                RequestBody.create(MultipartBody.FORM, email)
            val rPassword =
                RequestBody.create(MultipartBody.FORM, password)

            val rIdNumber =
                RequestBody.create(MultipartBody.FORM, idNumber)
            val rDriverLicenseNumber =
                RequestBody.create(MultipartBody.FORM, driverLicenseNumber)
            val rPermanentAddress =
                RequestBody.create(MultipartBody.FORM, permanentAddress)
            val rFrom =
                RequestBody.create(MultipartBody.FORM, "android")
            val rPresentAddress =
                RequestBody.create(MultipartBody.FORM, presentAddress)
            // vehicleType defaults to 1, but an explicit null is sent as the text "null".
            val rType =
                RequestBody.create(MultipartBody.FORM, vehicleType.toString())
            val rMake =
                RequestBody.create(MultipartBody.FORM, "Three wheeler")
            val rRevenueLicenseNumber =
                RequestBody.create(MultipartBody.FORM, revenueLicenseNumber)
            val rVehicleModel =
                RequestBody.create(MultipartBody.FORM, "Examplo")
            val rHomeNumber =
                RequestBody.create(MultipartBody.FORM, CommonUtils.PhoneAmmendCountry("+94",homeNumber))

            val rLicImage = getMultipartBody(
                "licImage",
                driverLicenseImage
            )

            val rVehicleImage = getMultipartBody(
                "vehicleImage",
                vehicleImage
            )
            val rInsuranceImage = getMultipartBody(
                "insuranceImage",
                insuranceImage
            )
            val rRevenueLicenseImage = getMultipartBody(
                "revenueLicenseImage",
                revenueLicenseImage
            )
            val rNoObjectionImage = getMultipartBody(
                "noObjectionLetter",
                noObjectionImage
            )

            // Each part's form key is the first argument, and the file's own name is sent as its
            // filename.
            val rDriverImage = getMultipartBody("image", driverImage)


            return apiService.driverSignUp(
                authToken, rName,
                rPhoneNumber, rEmail, rPassword,
                rIdNumber, rDriverLicenseNumber, rPermanentAddress, rFrom,
                rPresentAddress, rType, rMake, rRevenueLicenseNumber,
                rVehicleModel, rHomeNumber, rLicImage, rVehicleImage, rInsuranceImage,
                rRevenueLicenseImage, rNoObjectionImage, rDriverImage
            )
                .map {
                    return@map if (it.isSuccessful) {
                        State(true, it.message())
                    } else {
                        // A failed reply is read as UTF-8 JSON, and its status.message is taken
                        // through Status. For example, {"status":{"message":"Email taken"}} gives
                        // State(false, "Email taken"). If there is no error body, the text is not
                        // JSON or there is no "status" key, the code throws, and the caller gets
                        // "Sign Up Failed".
                        val code = it.errorBody()!!
                            .bytes()
                            .toString(charset = Charsets.UTF_8)
                        val jsonObj = JSONObject(code)
                        val status = Gson().fromJson(
                            jsonObj.getJSONObject("status").toString(),
                            Status::class.java
                        ).message.toString()
                        State(false, status)
                    }
                }
                .onErrorReturn {
                    return@onErrorReturn State(false, "Sign Up Failed")
                }
        }
    }

    /**
     * Wraps a File as a form-data part with media type multipart/form-data, so it can sit among
     * the multipart fields of driverSignUp.
     */
    private fun getMultipartBody(
        partName: String,
        file: File
    ): MultipartBody.Part {
        val requestBody =
            RequestBody.create(MediaType.parse("multipart/form-data"), file)
        return MultipartBody.Part.createFormData(
            partName,
            file.name,
            requestBody
        )
    }

    /**
     * In the forgot-password path, the PIN is checked against the phone that is passed in and
     * nothing is saved. Otherwise it uses the stored user's phone, and on success it replaces the
     * token and user and sets the verified flag. Both paths send type "1".
     */
    fun verifyPin(pin: String,isForgotPw:Boolean,phone:String?): Flowable<State> {
        if(isForgotPw){
            return apiService.verifyPinbyType(
                (sharedPref.getAuthTokenWithBearer()),
                phone,
                pin,
                "1"
            ).map {
                return@map if (it.isSuccessful && it.body() != null && it.body()!!.data != null) {
                    State(true, it!!.message())
                } else {
                    State(false, it!!.message()!!)
                }
            }.onErrorReturn {
                // The throwable's own message is preferred here, unlike signIn, which always
                // reports "Failed request".
                return@onErrorReturn State(false, it.message ?: "Failed request")
            }
        }else{
            return if (sharedPref.getAuthTokenWithBearer() != null && sharedPref.getCurrentUser() != null
            ) {
                val phone = sharedPref.getCurrentUser().phone!!
                Log.d("WORK", "PHEW")
                // The arguments, including phone!!, are evaluated when verifyPin is called, so a
                // stored user with no phone throws to the caller instead of giving a failed State.
                apiService.verifyPinbyType(
                    sharedPref.getAuthTokenWithBearer(),
                    sharedPref.getCurrentUser().phone!!,
                    pin,
                    "1"
                ).map {
                    return@map if (it.isSuccessful && it.body() != null && it.body()!!.data != null) {
                        sharedPref.saveIsVerifiedPin(true)
                        // The token in the reply replaces the stored one, so later calls send the
                        // token issued after verification.
                        sharedPref.save(SharedPrefKeys.AUTH_TOKEN,it.body()!!.data!!.token)
                        sharedPref.saveCurrentUser(it.body()!!.data!!.user)
                        State(true, it!!.message())
                    } else {
                        State(false, it!!.message()!!)
                    }
                }.onErrorReturn {
                    return@onErrorReturn State(false, it.message ?: "Failed request")
                }
            } else {
                Flowable.just(State(false, "Failed request"))
            }
        }

    }

    /**
     * The phone comes from the stored user and is read eagerly, so a missing phone throws before
     * the Flowable exists. Success needs a non-null body status, and the body's data is not
     * checked.
     */
    fun resendPin(): Flowable<State>{
        return apiService.resendPin(sharedPref.getAuthTokenWithBearer(),sharedPref.getCurrentUser().phone!!,"driver")
            .map {
                return@map if(it.isSuccessful && it.body()!=null && it.body()!!.status!=null){
                    State(true,it.message())
                }else{
                    State(false,it.message())
                }
            }
            .onErrorReturn {
                return@onErrorReturn State(false,it.message ?: "Failed request")
            }
    }

    /**
     * When isForgotPw is true, the phone passed in (which may be null) is used. Otherwise this
     * behaves like the no-argument resendPin.
     */
    fun resendPin(phoneNumber:String?, isForgotPw:Boolean=false):Flowable<State>{
        return if(isForgotPw){
            apiService.resendPin(sharedPref.getAuthTokenWithBearer(),phoneNumber,"driver")
                .map {
                    return@map if(it.isSuccessful && it.body()!=null && it.body()!!.status!=null){
                        State(true,it.message())
                    }else{
                        State(false,it.message())
                    }
                }
                .onErrorReturn {
                    return@onErrorReturn State(false,it.message ?: "Failed request")
                }
        }else{
            apiService.resendPin(sharedPref.getAuthTokenWithBearer(),sharedPref.getCurrentUser().phone!!,"driver")
            .map {
                return@map if(it.isSuccessful && it.body()!=null && it.body()!!.status!=null){
                    State(true,it.message())
                }else{
                    State(false,it.message())
                }
            }
            .onErrorReturn {
                return@onErrorReturn State(false,it.message ?: "Failed request")
            }
        }

    }

    /**
     * Stores the token both in mInitialToken, which is what the overide guard in signUp checks,
     * and in AUTH_TOKEN, so that getAuthTokenWithBearer in signUp sends it.
     */
    fun getInitialToken() : Flowable<State>{
        return apiService.getInitialToken()
            .map {
                return@map if(it.isSuccessful && it.body()!=null && it.body()!!.data!=null){
                    mInitialToken = it.body()!!.data!!.token
                    sharedPref.save(SharedPrefKeys.AUTH_TOKEN,it.body()!!.data!!.token)
                    State(true,it.message())
                }else{
                    State(false,it.message())
                }
            }
            .onErrorReturn {
                return@onErrorReturn State(false,it.message ?: "Failed request")
            }

    }

    /**
     * Uses whatever token is stored. Success depends only on isSuccessful, the body is ignored and
     * nothing is saved.
     */
    fun ResetPassword(phone:String?,password: String) : Flowable<State>{
        return apiService.resetPassword(sharedPref.getAuthTokenWithBearer(),
            ResetPasswordRequest(
                phone,
                password
            )).map {
            return@map if(it.isSuccessful) State(true,it.message()) else State(false,it.message())
        }.onErrorReturn {
            return@onErrorReturn State(false,"Failed request")
        }
    }
}
