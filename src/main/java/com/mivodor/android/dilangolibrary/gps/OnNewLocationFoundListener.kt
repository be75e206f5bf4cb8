/*
 * Callback pair through which a location fix or its failure is reported.
 */
package com.mivodor.android.dilangolibrary.gps

import android.location.Location

interface OnNewLocationFoundListener{
    fun onNewLocationFound(location:Location)
    fun onFailedLocation()
}
