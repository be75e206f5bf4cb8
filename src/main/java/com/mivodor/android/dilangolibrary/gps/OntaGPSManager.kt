/*
 * Drives a fused location request from an Activity. checkSettingsAndRequestLocation checks the
 * device's location settings and may show a settings resolution. It then checks permission and,
 * once permission is held, subscribes for high-accuracy updates. Fixes and failures reach the
 * listener through one shared callback object, which stopLocationRequest unsubscribes. The host
 * Activity must forward its onActivityResult and onRequestPermissionsResult calls here, because
 * the settings dialog and the permission prompt resume the flow only through them. The context
 * must be an Activity, since both prompts cast it to one.
 */
package com.mivodor.android.dilangolibrary.gps

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task

// request code for resolving the location settings
private const val RC_CHECK_SETTINGS = 10001
// request code for the location permission request
private const val RC_COARSE_LOCATION = 10002

/**
 *
 * This class load the GPS manager service and has methods
 * which check the location setting and request location updates.
 *
 * Constructor {class name} (Context:Context, onNewLocationFoundListener: OnNewLocationFoundListener?)
 *
 * Method():checkSettingsAndRequestLocation - check for location setting
             stopLocationRequest -stop location updates from google location service client
             onRequestPermissionsResult(requestCode: Int,permissions: Array<out String>,grantResults: IntArray)
             onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
 */
class OntaGPSManager{

    //constructor variables
    private var context:Context?=null
    /**
     * When this is null, neither callback method reports anything.
     */
    private var onNewLocationFoundListener: OnNewLocationFoundListener? =null

    //private instance value
    private var mLocationRequest: LocationRequest? = null

    //location states of google apiClient
    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult?) {
            super.onLocationResult(locationResult)
            // A null result throws rather than being reported. A result with no last location goes
            // to onFailedLocation.
            if (locationResult == null) {
                throw NullPointerException()
            }
            if (locationResult.lastLocation == null || onNewLocationFoundListener == null) {
                onNewLocationFoundListener?.onFailedLocation()
            } else {
                onNewLocationFoundListener!!.onNewLocationFound(locationResult.lastLocation)
            }
        }

        override fun onLocationAvailability(locationAvailability: LocationAvailability?) {
            super.onLocationAvailability(locationAvailability)
            if (onNewLocationFoundListener != null) {
                // Only unavailability, or a null report, is forwarded. Becoming available again
                // triggers nothing, because new fixes arrive through onLocationResult.
                if (locationAvailability == null || !locationAvailability.isLocationAvailable) {
                    onNewLocationFoundListener!!.onFailedLocation()
                }
            }
        }
    }

    constructor(context:Context, onNewLocationFoundListener: OnNewLocationFoundListener?) {
        this.context=context
        this.onNewLocationFoundListener=onNewLocationFoundListener

        mLocationRequest = LocationRequest()
        // Updates are requested every 3 * 1000 = 3000 ms. The client may still deliver them as
        // often as every 3 * 500 = 1500 ms when fixes are available sooner.
        mLocationRequest!!.interval = (3 * 1000).toLong()
        mLocationRequest!!.fastestInterval = (3 * 500).toLong()
        mLocationRequest!!.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
    }

    fun checkSettingsAndRequestLocation(){
        // The settings check is built from the same request, so its priority and intervals decide
        // which device settings must be on.
        val builder = LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest!!)
        val task = LocationServices.getSettingsClient(context!!).checkLocationSettings(builder.build())
        task.addOnSuccessListener(object : OnSuccessListener<LocationSettingsResponse> {
            override fun onSuccess(locationSettingsResponse: LocationSettingsResponse) {
                requestLocation()
            }
        })
        task.addOnFailureListener(object : OnFailureListener {
            override fun onFailure(e: Exception) {
                // Only resolvable failures open the system settings dialog, whose outcome returns
                // through onActivityResult with RC_CHECK_SETTINGS. Other failures, and a failed
                // dialog launch, end the flow without any listener call.
                if (e is ResolvableApiException) {
                    try {
                        e.startResolutionForResult(context as Activity?, RC_CHECK_SETTINGS)
                    } catch (ignore: IntentSender.SendIntentException) {
                    }

                }
            }
        })
        task.addOnCompleteListener(object : OnCompleteListener<LocationSettingsResponse> {
            override fun onComplete(task: Task<LocationSettingsResponse>) {
            }
        })
    }

    /**
     * request the current location from the google apiclient
     */
    private fun requestLocation() {
        // Proceeds if either fine or coarse permission is held. If neither is held, it asks for
        // fine location under RC_COARSE_LOCATION and returns, and the flow resumes in
        // onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(context!!, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context!!, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context as Activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), RC_COARSE_LOCATION)
            return
        }
        // A null looper makes callbacks run on the calling thread's looper. Updates go to the
        // shared locationCallback.
        LocationServices.getFusedLocationProviderClient(context!!).requestLocationUpdates(mLocationRequest, locationCallback, null)
    }

    /**
     *stop the location request call
     */
    fun stopLocationRequest(){
        // Removal is matched by the callback object, so it stops only the updates this instance
        // registered.
        LocationServices.getFusedLocationProviderClient(context!!).removeLocationUpdates(locationCallback)
    }

    fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray) {
        when (requestCode) {
            RC_COARSE_LOCATION -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.size > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestLocation()
                }
                return
            }
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only RESULT_OK for the settings request code retries. A cancelled settings dialog ends
        // the flow without telling the listener.
        when (resultCode) {
            Activity.RESULT_OK ->
                when (requestCode) {
                    RC_CHECK_SETTINGS -> requestLocation()
                }
        }
    }

}
