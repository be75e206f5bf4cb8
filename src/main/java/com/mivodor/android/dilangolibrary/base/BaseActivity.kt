/*
 * Gives app activities a shared base with overridable hooks for messages, progress, titles,
 * location permission results and connectivity. Location permission is requested through
 * requestLocationPermission, and the answer arrives in onRequestPermissionsResult, which first
 * forwards it to the GPS manager and then calls locationPermissionGranted. requestCurrentLocation
 * creates that manager, which reports back through onNewLocationFound into currentLocation;
 * onActivityResult is also forwarded to it. A connectivity receiver lives between onStart and
 * onStop and shows or dismisses the shared no-internet dialog. Map helpers draw routes and
 * markers, and subclass Rx subscriptions are cleared in onDestroy.
 */
package com.mivodor.android.dilangolibrary.base

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.provider.Settings
import android.support.annotation.DrawableRes
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.util.Log

import com.mivodor.android.dilangolibrary.R
import com.mivodor.android.dilangolibrary.common.LOCATION_PERMISSION
import com.mivodor.android.dilangolibrary.gps.OnNewLocationFoundListener
import com.mivodor.android.dilangolibrary.gps.OntaGPSManager
import com.mivodor.android.dilangolibrary.utils.CommonUtils
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.maps.GeoApiContext
import com.google.maps.android.PolyUtil
import com.google.maps.model.DirectionsResult

import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit

open class BaseActivity : AppCompatActivity(), OnNewLocationFoundListener {


    /**
     * Subclasses add their Rx subscriptions here; clear() in onDestroy disposes them but leaves
     * the container reusable.
     */
    open val subscription = CompositeDisposable()
    val ZOOM = 18f

    open fun okClicked() {

    }

    open fun showProgress() {

    }

    open fun hideProgress() {

    }

    open fun setApptitle(string: String) {

    }

    override fun onFailedLocation() {

    }

    /**
     * Only the latest fix is kept; the field stays null until the first one arrives.
     */
    override fun onNewLocationFound(location: Location) {
        currentLocation = location
    }

    fun stopLocationRequest() {
        // Throws if requestCurrentLocation has not run yet, because locationMan is only assigned
        // there.
        locationMan!!.stopLocationRequest()
    }


    var currentLocation: Location? = null
    private var tryAgainTag: String? = null
    val DELAY = 10L
    private var mNetworkChangeReceiver: BroadcastReceiver? = null

    /**
     * Null until requestCurrentLocation runs, so the forwarding callbacks check it before use.
     */
    private var locationMan: OntaGPSManager? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Overwrites any earlier tag, so only the tag of the latest try-again message is remembered.
     */
    fun showMessageWithTryAgain(tag: String, message: String) {
        tryAgainTag = tag
        CommonUtils.popUpMessageBox(this, 1, message).create().show()
    }

    fun showMessageWithOK(message: String) {
        CommonUtils.popUpMessageBox(this, 1, message).create().show()
    }

    /**
     * Resolves the string resource id, then delegates to the String overload.
     */
    fun showMessageWithTryAgain(tag: String, message: Int) {
        showMessageWithTryAgain(tag, getString(message))
    }


    fun requestLocationPermission(): Boolean {

        var success = false

        // Either fine or coarse access counts as granted, but only fine access is requested.
        // Returns false while the request is pending. The answer arrives in
        // onRequestPermissionsResult under LOCATION_PERMISSION.
        if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission yet.
            ActivityCompat.requestPermissions(
                    this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), LOCATION_PERMISSION)
        } else {
            // We have permission.
            success = true
        }

        return success
    }

    override fun onRequestPermissionsResult(
            requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Forwarded before the request code is checked, so the GPS manager sees every permission
        // result.
        if (locationMan != null)
            locationMan!!.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            LOCATION_PERMISSION -> {

                // An empty grantResults array counts as denial; only the first entry is read
                // because a single permission was requested.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                    locationPermissionGranted(true)
                } else
                    locationPermissionGranted(false)
            }

        }
    }

    fun requestCurrentLocation() {

        // Each call replaces the previous manager; this activity serves as both context and
        // listener.
        locationMan = OntaGPSManager(this, this)
        locationMan!!.checkSettingsAndRequestLocation()

    }

    open fun locationPermissionGranted(isSuccess: Boolean) {

    }

    /**
     * Subclasses return false to skip registering the connectivity receiver in onStart.
     */
    open fun needInternetChangeListener(): Boolean {
        return true
    }

    private fun registerInternetConnectionChangeReceiver() {
        mNetworkChangeReceiver = object : BroadcastReceiver() {

            override fun onReceive(context: Context, intent: Intent) {

                // Connectivity is queried again on every broadcast instead of being read from the
                // intent.
                val hasInternet = CommonUtils.hasInternet(context)

                if (!hasInternet)
                    showNoInternet()
                else {

                    // connection is back: close the no-internet dialog if it exists
                    if (alert != null) {
                        // The field keeps its reference after dismissal, so later checks still see
                        // a non-null dialog.
                        alert!!.dismiss()
                    }

                    internetChanged(hasInternet)
                }
            }
        }

        // Registered in onStart and removed in onStop, so broadcasts are only handled while the
        // activity is started.
        registerReceiver(mNetworkChangeReceiver,
                IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))

    }


    /**
     * Holds the most recent no-internet dialog so it can be dismissed when connectivity returns.
     */
    private var alert: AlertDialog? = null

    /**
     * Returns the current connectivity and shows the dialog only when offline; for example, when
     * offline any showing dialog is dismissed, a new one is shown and false is returned.
     */
    open fun showNoInternet(): Boolean {

        if (alert != null && alert!!.isShowing)
            alert!!.dismiss()

        val hasInternet = CommonUtils.hasInternet(this)

        if (!hasInternet) {


            val builder = AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog)
            builder.setMessage("No internet connection on your device. Would you like to enable it?")
                    .setTitle("No Internet Connection")

            // Back and outside taps cannot close it; only the receiver or another showNoInternet
            // call dismisses it.
            builder.setCancelable(false)
            builder.setPositiveButton(" Enable Internet ") { dialog, id ->
                val myIntent = Intent(Settings.ACTION_SETTINGS)
                // NEW_TASK starts the settings screen in its own task.
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(myIntent)

            }

            alert = builder.create()

            alert!!.show()
        }

        return hasInternet
    }

    public open fun tryAgainClicked(tryAgainTag: String) {

    }


    fun internetChanged(hasInternet: Boolean) {

        Log.d("internetChanged", "" + hasInternet)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (locationMan != null)
            locationMan!!.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * Builds a new context on every call: at most 3 queries per second, 1-second connect, read and
     * write timeouts, and the key from a string resource.
     */
    fun getGeoContext(): GeoApiContext {


        return GeoApiContext()
                .setQueryRateLimit(3)
                .setApiKey(getString(R.string.apikey))
                .setConnectTimeout(1, TimeUnit.SECONDS)
                .setReadTimeout(1, TimeUnit.SECONDS)
                .setWriteTimeout(1, TimeUnit.SECONDS)


    }


    fun addPolyline(results: DirectionsResult, mMap: GoogleMap) {

        // Only the first route is drawn; an empty routes array throws.
        val overviewPolyline = results.routes[0].overviewPolyline
        val decodedPath = PolyUtil.decode(overviewPolyline.encodedPath)
        val options = PolylineOptions().color(Color.BLACK).addAll(decodedPath)
        mMap.addPolyline(options)


    }

    /**
     * Uses default polyline styling, unlike the black line of the other overload.
     */
    fun addPolyline(decodedPath: List<LatLng>, mMap: GoogleMap) {


        mMap.addPolyline(PolylineOptions().addAll(decodedPath))

    }


    fun addMarkerOnMap(mGoogleMap: GoogleMap,
                       location: LatLng, rotatin: Float, @DrawableRes icon: Int): Marker? {

        val options = MarkerOptions().position(LatLng(location.latitude, location.longitude))
                .icon(BitmapDescriptorFactory.fromResource(icon))
                .rotation(rotatin)

        // Returned so that callers can move or remove the marker later.
        return mGoogleMap.addMarker(options)
    }

    override fun onDestroy() {
        super.onDestroy()

        subscription.clear()

    }

    override fun onStart() {
        super.onStart()
        if (needInternetChangeListener())
            registerInternetConnectionChangeReceiver()
    }

    override fun onStop() {
        super.onStop()

        // The null check covers a start in which registration was skipped, and resetting the field
        // prevents a second unregister.
        if (mNetworkChangeReceiver != null) {
            unregisterReceiver(mNetworkChangeReceiver)
            mNetworkChangeReceiver = null
        }
    }


}
