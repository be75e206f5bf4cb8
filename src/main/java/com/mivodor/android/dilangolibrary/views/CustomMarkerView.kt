/*
 * Draws a marker icon bitmap from the location-details layout. The init block inflates the layout
 * into this FrameLayout, sets the text and picks a blue or yellow style. getMarkerIcon then lays
 * the view out off-screen and snapshots its drawing cache into a BitmapDescriptor.
 */
package com.mivodor.android.dilangolibrary.views

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.mivodor.android.dilangolibrary.R
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

class CustomMarkerView(context: Context,
                       text: String?,
                       isBlue: Boolean,
                       duration: String) : FrameLayout(context) {


    init {
        View.inflate(context, R.layout.layout_location_details, this)
        measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val txt = findViewById<TextView>(R.id.txtLocation)
        txt.text = text
        // Blue shows the duration line, so duration "12" gives "Min 12". Yellow hides that line
        // with GONE, so it takes no space in the measured size.
        if (isBlue) {
            background = ContextCompat.getDrawable(context, R.drawable.shape_location_details_blue)
            findViewById<TextView>(R.id.txtDuration).visibility = View.VISIBLE
            findViewById<TextView>(R.id.txtDuration).text = "Min $duration"
        } else {
            background = ContextCompat.getDrawable(context, R.drawable.shape_location_details_yellow)
            findViewById<TextView>(R.id.txtDuration).visibility = View.GONE
            invalidate()
        }
    }

    companion object {
        fun getMarkerIcon(context: Context, text: String?, isBlue: Boolean, duration: String): BitmapDescriptor? {
            val customInfoWindow = CustomMarkerView(context, text, isBlue, duration)
            // The view has no parent, so it must be measured and laid out by hand at its natural
            // size before it can be drawn. Without this its width and height stay zero.
            customInfoWindow.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            customInfoWindow.layout(0, 0, customInfoWindow.measuredWidth, customInfoWindow.measuredHeight)
            customInfoWindow.isDrawingCacheEnabled = true
            customInfoWindow.invalidate()
            customInfoWindow.buildDrawingCache(false)
            return BitmapDescriptorFactory.fromBitmap(customInfoWindow.drawingCache)
        }
    }
}
