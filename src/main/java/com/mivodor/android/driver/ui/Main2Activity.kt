/*
 * Shows a styled Google map and keeps a car marker on the device's latest location. onCreate asks
 * for the map asynchronously and creates the GPS manager with a listener that redraws the marker
 * on each fix. onMapReady stores the map only after it has been styled. Until that happens, fixes
 * are dropped because the listener checks the stored map for null. Permission results are passed
 * on to the GPS manager, so it must already have been created in onCreate.
 */
package com.mivodor.android.driver.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import com.mivodor.android.dilangolibrary.gps.OnNewLocationFoundListener
import com.mivodor.android.dilangolibrary.gps.OntaGPSManager
import com.mivodor.android.driver.OntaDriverApp
import com.mivodor.android.driver.R
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class Main2Activity : AppCompatActivity(), OnMapReadyCallback {

    var ontaGPS: OntaGPSManager? = null
    val TAG = "Main2Activity"
    var googleMap: GoogleMap?=null
    var marker: Marker?=null

    @SuppressLint("MissingPermission") override fun onMapReady(googleMap: GoogleMap?) {
        try
        {
            // Customise the styling of the base map using a JSON object defined
            // in a raw resource file.
            val success = googleMap!!.setMapStyle(MapStyleOptions.loadRawResourceStyle(this,R.raw.style))
            // setMapStyle returns false when the style JSON cannot be parsed, so this only logs
            // the failure and the default map look stays.
            if (!success)
            {
                Log.e(TAG, "Style parsing failed.")
            }
        }
        catch ( e: Resources.NotFoundException) {
            Log.e(TAG, "Can't find style. Error: ", e)
        }
        // The map is stored even if styling failed, so location updates still draw on an unstyled
        // map.
        this.googleMap = googleMap
    }


    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main2)
        OntaDriverApp.appComponent.inject(this)
        (supportFragmentManager.findFragmentById(R.id.map1) as SupportMapFragment).getMapAsync (this)

        // The listener reads the activity's googleMap and marker fields, so it shares state with
        // onMapReady.
        ontaGPS = OntaGPSManager(this,object : OnNewLocationFoundListener {
            override fun onNewLocationFound(location: android.location.Location) {
                var latitude = location.latitude;
                var longitude = location.longitude;
                if(googleMap != null)
                {
                    // Removing the previous marker first keeps a single car marker on the map
                    // instead of leaving a trail.
                    if(marker!=null)
                        marker!!.remove()
                    // The location bearing is used as the marker rotation, so the car icon turns
                    // with the heading.
                    marker = googleMap!!.addMarker(MarkerOptions().rotation(location.bearing).position(LatLng(latitude, longitude)).title("My Location").icon(
                            BitmapDescriptorFactory.fromResource(R.drawable.ic_car)))
                    // Every fix re-centres the camera at zoom 15, which overrides any pan or zoom
                    // the user made since the last fix.
                    googleMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(latitude, longitude),15.0f))
                }
            }

            override fun onFailedLocation() {
                Log.d("", "Falied updates")
            }

        } )
        // This call must follow the assignment above, because it is made through the field that
        // was just set.
        ontaGPS!!.checkSettingsAndRequestLocation()
    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The !! relies on onCreate having created the manager before any permission result can
        // arrive.
        ontaGPS!!.onRequestPermissionsResult (requestCode, permissions, grantResults)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }




}
