package com.mivodor.android.driver.socket

/**
 * Socket.IO event names used for both emitting and listening; they must match the server's strings
 * exactly.
 */
const val VERIFY: String = "VERIFY"
const val RIDE_REQUEST: String = "RIDE_REQUEST"
const val DRIVER_LOCATION: String = "DRIVER_LOCATION"
const val HANDSHAKE: String = "HANDSHAKE"
const val PASSENGER_CANCEL_RIDE_REQUEST: String = "PASSENGER_CANCEL_RIDE_REQUEST"
const val IGNORED_RIDE_REQUEST: String = "IGNORED_RIDE_REQUEST"
