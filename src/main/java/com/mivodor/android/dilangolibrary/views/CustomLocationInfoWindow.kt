/*
 * Shows a marker's address in a Google Maps info window. getInfoWindow inflates the layout into a
 * shared field, and getInfoContents fills that same view and returns it.
 */
package com.mivodor.android.dilangolibrary.views

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.mivodor.android.dilangolibrary.R
import com.mivodor.android.dilangolibrary.data.model.MyLocation
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

class CustomLocationInfoWindow(private val layoutInflater: LayoutInflater) : GoogleMap.InfoWindowAdapter {

    private var view: View? = null

    override fun getInfoWindow(marker: Marker?): View? {
        // The layout is inflated again on every call. getInfoContents reads this field without a
        // null check, so it relies on this method having run first.
        view = layoutInflater.inflate(R.layout.layout_location_details, null)
        // Null keeps the default frame, so the map asks getInfoContents for the filled view.
        return null
    }

    override fun getInfoContents(marker: Marker?): View {
        if (marker?.isInfoWindowShown == true) {
            marker.hideInfoWindow()
            marker.showInfoWindow()
        }

        // The marker's tag must hold a MyLocation; a null marker or any other tag throws here.
        val location = marker!!.tag as MyLocation
        val view = view
        val txt = view!!.findViewById<TextView>(R.id.txtLocation)
        txt.text = location.addressLine
        return view
    }
}
