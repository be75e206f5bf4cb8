/*
 * Enumerates the preference keys used by the library as one fixed, typed set.
 */
package com.mivodor.android.dilangolibrary.common

enum class SharedPrefKeys {
    AUTH_TOKEN, FROM, PASSW, CURRENT_USER, LAST_TRIP_ID, LAST_TRIP_AMOUNT, VEHICLE_INFO, INITIAL_TOKEN, IS_VERIFIED_PIN,
    CURR_LAT, CURR_LONG, PROMO_CODE, ISPROMO, WAITING
}
