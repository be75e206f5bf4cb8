/*
 * Retrofit turns each method into an HTTP call against the configured base URL. Every call returns
 * a cold Flowable<Response<T>>, so the request runs on subscription and again on each new
 * subscription. HTTP error codes arrive as a Response whose isSuccessful is false, while transport
 * failures reach onError. Most calls take the session token as a per-call Authorization header.
 * Static @Headers values are added alongside it. The two sign-up calls take an initialToken
 * parameter for that header instead. Driver sign-up sends multipart form parts with six files, and
 * availability is sent as a form-encoded boolean field.
 */
package com.mivodor.android.dilangolibrary.data.sources.remote

import com.mivodor.android.dilangolibrary.data.model.DriverSignUpResponse
import com.mivodor.android.dilangolibrary.data.sources.remote.requests.ActivatePromoRequest
import com.mivodor.android.dilangolibrary.data.sources.remote.requests.CreateTripRequest
import com.mivodor.android.dilangolibrary.data.sources.remote.requests.EndTripRequest
import com.mivodor.android.dilangolibrary.data.sources.remote.requests.GetPromoRequest
import com.mivodor.android.dilangolibrary.data.sources.remote.requests.NextVehicleRequest
import com.mivodor.android.dilangolibrary.data.sources.remote.requests.ProfileRequest
import com.mivodor.android.dilangolibrary.data.sources.remote.requests.RateRequest
import com.mivodor.android.dilangolibrary.data.sources.remote.requests.ResetPasswordRequest
import com.mivodor.android.dilangolibrary.data.sources.remote.requests.SignInRequest
import com.mivodor.android.dilangolibrary.data.sources.remote.requests.SignUpRequest
import com.mivodor.android.dilangolibrary.data.sources.remote.responses.AvailabilityResponse
import com.mivodor.android.dilangolibrary.data.sources.remote.responses.AvailableVehicleResponse
import com.mivodor.android.dilangolibrary.data.sources.remote.responses.CreateTripResponse
import com.mivodor.android.dilangolibrary.data.sources.remote.responses.DriverDashboardResponse
import com.mivodor.android.dilangolibrary.data.sources.remote.responses.FetchVehicleInfoResponse
import com.mivodor.android.dilangolibrary.data.sources.remote.responses.GetAllTripResponse
import com.mivodor.android.dilangolibrary.data.sources.remote.responses.GetPromoResponse
import com.mivodor.android.dilangolibrary.data.sources.remote.responses.InitialTokenResponse
import com.mivodor.android.dilangolibrary.data.sources.remote.responses.NearestVehicleResponse
import com.mivodor.android.dilangolibrary.data.sources.remote.responses.PaymentMethodResponse
import com.mivodor.android.dilangolibrary.data.sources.remote.responses.PinResendResponse
import com.mivodor.android.dilangolibrary.data.sources.remote.responses.RateResponse
import com.mivodor.android.dilangolibrary.data.sources.remote.responses.ResetPasswordResponse
import com.mivodor.android.dilangolibrary.data.sources.remote.responses.ResponseNextAvailableVehicle
import com.mivodor.android.dilangolibrary.data.sources.remote.responses.SignInResponse
import com.mivodor.android.dilangolibrary.data.sources.remote.responses.SignUpResponse
import com.mivodor.android.dilangolibrary.data.sources.remote.responses.TripCancelResponse
import com.mivodor.android.dilangolibrary.data.sources.remote.responses.TripDetailsResponse
import com.mivodor.android.dilangolibrary.data.sources.remote.responses.UpdateProfileResponse

import io.reactivex.Flowable

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path

// ApiService Interface which contains all the api endpoints

interface ApiService {

    // Get Initial Token
    @Headers("key:YOUR_API_KEY", "type:android")
    @GET("auth")
    fun getInitialToken(): Flowable<Response<InitialTokenResponse>>

    /**
     * Carries the fixed granttype header and no Authorization header, so it can run before any
     * session token exists. The request body is serialized by whatever converter Retrofit was
     * built with.
     */
    @Headers("granttype:custom")
    @POST("auth/signin")
    fun signIn(@Body signInRequest: SignInRequest) : Flowable<Response<SignInResponse>>

    // Verify PIN (Initial PIN Verify)
    @GET("auth/verify/{phone}/{pin}")
    fun verifyPin(@Header("Authorization") token: String, @Path("phone") phone: String?, @Path("pin") pin: String):
            Flowable<Response<SignInResponse>>

    // Verify PIN By Type (Reset PIN Verify)
    @GET("auth/verifybyType/{phone}/{pin}/{apptype}")
    fun verifyPinbyType(@Header("Authorization") token: String, @Path("phone") phone: String?, @Path("pin") pin: String, @Path("apptype") type:
    String
    ):
            Flowable<Response<SignInResponse>>

    // update profile API
    @PUT("user/")
    fun updateProfile(@Header("Authorization") token: String, @Body  updateProfileRequest: ProfileRequest):
            Flowable<Response<UpdateProfileResponse>>

    // resend PIN API
    @GET("auth/resetcode/{phone}/{apptype}")
    fun resendPin(@Header("Authorization") token: String, @Path("phone") phone: String?, @Path("apptype") appType: String?): Flowable<Response<PinResendResponse>>

    // reset password API
    @POST("auth/resetpw")
    fun resetPassword(@Header("Authorization") token: String, @Body getResetPasswordRequest: ResetPasswordRequest): Flowable<Response<ResetPasswordResponse>>

    /**
     * Coordinates are passed as strings in path segments and Retrofit URL-encodes each value. For
     * example, latitude "10.5" and longitude "20.25" produce vehicle/nearest/10.5/20.25/ followed
     * by the type.
     */
    @GET("vehicle/nearest/{lat}/{lng}/{vehicleType}")
    fun getNearestVehiclesByType(@Header("Authorization") token: String, @Path("lat") latitude: String, @Path("lng") longitude: String, @Path
    ("vehicleType") vehicleType: String): Flowable<Response<NearestVehicleResponse>>


    /**
     * Uses the same three path values as the nearest-by-type call but a different route and
     * response type. Callers must pass latitude and longitude in that order.
     */
    @GET("vehicle/available/{lat}/{lng}/{vehicleType}")
    fun getAvailableAllVehicles(@Header("Authorization") token: String, @Path("lat") latitude: String, @Path("lng") longitude: String,
                                @Path ("vehicleType") vehicleType: String): Flowable<Response<AvailableVehicleResponse>>

    /**
     * Shares the vehicle/nearest prefix with the typed lookup but has one fewer segment, so the
     * server sees a separate route that is not filtered by vehicle type.
     */
    @GET("vehicle/nearest/{lat}/{lng}")
    fun getNearestAllVehicles(@Header("Authorization") token: String, @Path("lat") latitude: String, @Path("lng") longitude: String): Flowable<Response<NearestVehicleResponse>>

    /**
     * The trailing slash is part of the relative path. Because the path has no leading slash, it
     * resolves under the base URL's path rather than the host root.
     */
    @POST("trip/")
    fun createTrip(@Header("Authorization") token: String, @Body createTripRequest: CreateTripRequest): Flowable<Response<CreateTripResponse>>

    /**
     * Returns the same TripDetailsResponse type as accept, start and end, so one parsing path
     * handles every trip state change.
     */
    @GET("trip/online/{tripId}")
    fun getTripDetails(@Header("Authorization") token: String,@Path("tripId") tripId: String): Flowable<Response<TripDetailsResponse>>

    //cancel trip
    @POST("trip/cancel/{tripId}")
    fun cancelTrip(@Header("Authorization") token: String,@Path("tripId") tripId: String) : Flowable<Response<TripCancelResponse>>

    //end trip
    @POST("trip/end/{tripId}")
    fun endTrip(@Header("Authorization") token: String,@Body endTripRequest: EndTripRequest,@Path("tripId") tripId: String) : Flowable<Response<TripDetailsResponse>>

    /**
     * Sends the rating as a JSON-converted body. The response carries only RateResponse, so any
     * updated trip state must be fetched separately.
     */
    @POST("rating")
    fun rateUser(@Header("Authorization") token: String, @Body rateRequest: RateRequest): Flowable<Response<RateResponse>>


    //get payment options
    @GET("payment")
    fun getPaymentMethods(@Header("Authorization") token: String) : Flowable<Response<PaymentMethodResponse>>

    //get driver dashboard
    @GET("trip/dashboard")
    fun getDriverDashboard(@Header("Authorization") token: String) : Flowable<Response<DriverDashboardResponse>>

    //get trips by trip type, paged
    @GET("trip/types/{tripType}/{pageIndex}")
    fun getAllTripByTripType(@Header("Authorization") token: String,@Path("tripType") tripType:Int, @Path("pageIndex") pageIndex:Int) : Flowable<Response<GetAllTripResponse>>

    //Change Driver Availability
    @FormUrlEncoded
    @POST("user/online")
    fun changeAvailability(@Header("Authorization") token: String,@Field("availability" )  availability:Boolean) : Flowable<Response<AvailabilityResponse>>


    //Accept Trip
    @POST("trip/accept/{tripId}")
    fun acceptTrip(@Header("Authorization") token: String,@Path("tripId") tripId: String) : Flowable<Response<TripDetailsResponse>>


    //start trip
    @POST("trip/start/{tripId}")
    fun startTrip(@Header("Authorization") token: String,@Path("tripId") tripId: String) : Flowable<Response<TripDetailsResponse>>

    //get vehicle info
    @GET("vehicle/{vehicleType}")
    fun fetchVehicleInfo(@Header("Authorization") token: String,@Path("vehicleType") vehicleType: String): Flowable<Response<FetchVehicleInfoResponse>>

    /**
     * Unlike the lookups above, the search criteria travel in a POST body rather than in path
     * segments, so no URL encoding of coordinates applies.
     */
    @POST("vehicle/next")
    fun findNextAvailableVehicle(@Header("Authorization") token: String, @Body nextVehicleRequest: NextVehicleRequest) :
            Flowable<Response<ResponseNextAvailableVehicle>>

    /**
     * Promo lookup and activation below both return GetPromoResponse, so the same result handling
     * serves checking a code and applying it.
     */
    @POST("promo/getpromo")
    fun getPromoDetails(@Header("Authorization") token: String, @Body getPromoRequest: GetPromoRequest) :
            Flowable<Response<GetPromoResponse>>

    /**
     * Activation is a separate POST from the lookup above. Fetching promo details does not by
     * itself activate anything, so callers issue this call explicitly.
     */
    @POST("promo/activate")
    fun activatePromo(@Header("Authorization") token: String, @Body activatePromoRequest: ActivatePromoRequest) :
            Flowable<Response<GetPromoResponse>>


    //Driver Signup
    @Headers("granttype:custom", "key:YOUR_API_KEY", "type:android")
    @Multipart
    @POST("auth/driversignup")
    fun driverSignUp(
        @Header("Authorization") initialToken: String,
        @Part("name") name: RequestBody,
        @Part("phone") phone: RequestBody,
        @Part("username") username: RequestBody,
        @Part("password") password: RequestBody,
        @Part("nic") nic: RequestBody,
        @Part("lic") lic: RequestBody,
        @Part("permanentAddress") permanentAddress: RequestBody,
        @Part("deviceType") deviceType: RequestBody,
        @Part("PercentAddress") percentAddress: RequestBody,
        @Part("type") type: RequestBody,
        @Part("model") model: RequestBody,
        @Part("regno") regno: RequestBody,
        @Part("company") company: RequestBody,
        @Part("homePhone") homePhone: RequestBody,
        @Part licImage: MultipartBody.Part,
        @Part vehicleImage: MultipartBody.Part,
        @Part insuranceImage: MultipartBody.Part,
        @Part revenueLicenseImage: MultipartBody.Part,
        @Part  noObjectionLetter: MultipartBody.Part,
        @Part image: MultipartBody.Part): Flowable<Response<DriverSignUpResponse>>


    // Passenger Signup
    @Headers("granttype:custom", "key:YOUR_API_KEY", "type:android")
    @POST("auth/signup")
    fun passengerSignUp(@Header("Authorization") initialToken: String, @Body signUpRequest: SignUpRequest): Flowable<Response<SignUpResponse>>



}
