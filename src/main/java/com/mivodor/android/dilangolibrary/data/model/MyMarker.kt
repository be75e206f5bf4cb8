package com.mivodor.android.dilangolibrary.data.model

import com.google.android.gms.maps.model.Marker

/**
 * Links a driver to their map Marker, with a checked flag that defaults to true.
 */
data class MyMarker(
        var driver: User,
        var marker: Marker,
        var isChecked: Boolean=true
        )
