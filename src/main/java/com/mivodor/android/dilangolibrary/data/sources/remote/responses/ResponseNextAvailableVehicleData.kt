/*
 * Holds one mutable User as the payload of ResponseNextAvailableVehicle.
 */
package com.mivodor.android.dilangolibrary.data.sources.remote.responses

import com.mivodor.android.dilangolibrary.data.model.User

data class ResponseNextAvailableVehicleData(var user:User)
