/*
 * Holds one vehicle's details in a data class where only the id is required. Also defines integer
 * codes one to six for vehicle kinds.
 */
package com.mivodor.android.dilangolibrary.data.model

data class Vehicle(var _id: String,
                   var type: Int?,
                   var model:String?,
                   var regno: String?,
                   var availability: Boolean?,
                   var image: String?,
                   var company: String?,
                   var revenueLicenseno: String?,
                   var expiryDate: String?,
                   var insuranceDate: String?,
                   var revenueLicenseDate:String?,
                   var drivercode: String?)
/**
 * Top-level constants, so callers reach them through the package instead of a class.
 */
const val TUKTUK = 1
const val NANO = 2
const val MINICAR = 3
const val CAR = 4
const val VAN = 5
const val MINIVAN = 6
