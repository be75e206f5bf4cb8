/*
 * Room entity for a user account. Only the string key is required; every other field is nullable
 * and empty by default. Two object fields are not stored in the table.
 */
package com.mivodor.android.dilangolibrary.data.model

import android.arch.persistence.room.Entity
import android.arch.persistence.room.Ignore
import android.arch.persistence.room.PrimaryKey
import android.support.annotation.NonNull

@Entity
class User {

    /**
     * Room needs this key set before an insert, and reading it before any assignment throws
     * UninitializedPropertyAccessException.
     */
    @PrimaryKey
    @NonNull
    lateinit var _id: String

    var PercentAddress: String? = null

    var active: Boolean? = null
    var deviceType: DeviceType? = null
    var image: String? = null
    var lic: String? = null
    var licImage: String? = null
    var name: String? = null
    var nic: String? = null
    var password: String? = null
    var permanentAddress: String? = null
    var phone: String? = null

    /**
     * Room ignores these, so position and vehicle are not saved and come back null on load.
     */
    @Ignore
    var position: Position? = null

    var resetCode: String? = null
    var role: UserRoles? = null
    var token: String? = null
    var username: String? = null

    @Ignore
    var vehicle: Vehicle? = null

    var verified: Boolean? = null
    /**
     * Starts at 0.0 rather than null, unlike the other optional fields.
     */
    var rate: Double? = 0.0

}
