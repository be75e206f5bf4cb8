/*
 * Holds a read-only list of User objects as its only field.
 */
package com.mivodor.android.dilangolibrary.data.sources.remote.responses

import com.mivodor.android.dilangolibrary.data.model.User

data class NearestVehicleData(
    val users: List<User>
)
