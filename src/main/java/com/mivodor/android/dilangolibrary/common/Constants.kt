/*
 * Top-level integer codes and string keys, kept in one place so callers across the library share
 * the same values.
 */
package com.mivodor.android.dilangolibrary.common

/**
 * The four codes run from 10001 to 10004 and must stay distinct so they can be told apart.
 */
const val REQUEST_CHECK_SETTINGS = 10001

const val LOCATION_PERMISSION = 10002

const val REQUEST_SET_DESTINATION = 10003

const val REQUEST_ACCEPT_TRIP = 10004

/**
 * Keys are plain lowercase strings, and any reader must use the same text.
 */
const val EXTRA_DESTINATION = "destination"
const val EXTRA_SOURCE = "source"
const val EXTRA_LATITUDE = "latitude"
const val EXTRA_LONGITUDE = "longitude"

const val EXTRA_DRIVER_ID = "driverid"
const val EXTRA_TRIP_DATA = "tripdata"
const val EXTRA_PHONE = "phone"
const val EXTRA_DRIVER= "driver"
const val EXTRA_TRIP_ID = "tripid"
const val EXTRA_TRIP_ACTION = "tripaction"
const val EXTRA_TRIP_AMOUNT = "tripamount"
const val EXTRA_TRIP_TIME = "triptime"
