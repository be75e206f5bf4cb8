/*
 * Gives app code one-line helpers as Kotlin extension functions: typed reads and writes of
 * SharedPreferences entries, Snackbar, dialog and notification display, keyboard control,
 * geocoding and route lookup, bearing math, and date and pixel conversions. Every preference entry
 * uses the name of a SharedPrefKeys constant as its key, and objects go through Moshi as JSON
 * strings. The get and save pairs must use the same key and type: a String written with save
 * cannot be read back with getFloat. The helpers keep no state of their own beyond what they write
 * to preferences.
 */
package com.mivodor.android.dilangolibrary.common

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Build
import android.support.annotation.DrawableRes
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import com.mivodor.android.dilangolibrary.R
import com.mivodor.android.dilangolibrary.data.model.DirectionInfo
import com.mivodor.android.dilangolibrary.data.model.PromoCode
import com.mivodor.android.dilangolibrary.data.model.User
import com.mivodor.android.dilangolibrary.data.model.VehicleInfo
import com.mivodor.android.dilangolibrary.gps.OntaGPSUtil
import com.mivodor.android.dilangolibrary.ui.auth.AuthActivity
import com.google.android.gms.maps.model.LatLng
import com.google.maps.GeoApiContext
import com.squareup.moshi.Moshi

import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

import kotlin.math.cos
import kotlin.math.sin

import org.joda.time.DateTime

/**
 * String getters return an empty string when the key has never been saved, so callers test for
 * emptiness rather than null.
 */
fun SharedPreferences.getLastTripId(): String = this.getString(SharedPrefKeys.LAST_TRIP_ID.name, "")

fun SharedPreferences.saveLastTripId(from: String) {
    save(SharedPrefKeys.LAST_TRIP_ID, from)
}

fun SharedPreferences.getWaiting(): String = this.getString(SharedPrefKeys.WAITING.name, "")

fun SharedPreferences.saveWaiting(from: String) {
    save(SharedPrefKeys.WAITING, from)
}

fun SharedPreferences.getcurreLat(): String = this.getString(SharedPrefKeys.CURR_LAT.name, "")

fun SharedPreferences.saveCurLat(from: String) {
    save(SharedPrefKeys.CURR_LAT, from)
}

fun SharedPreferences.getcurreLong(): String = this.getString(SharedPrefKeys.CURR_LONG.name, "")

fun SharedPreferences.saveCurLong(from: String) {
    save(SharedPrefKeys.CURR_LONG, from)
}

/**
 * The amount is stored as a Float, so precision is lost on the way back: 12.34 saved returns
 * 12.34000015258789.
 */
fun SharedPreferences.getLastTripAmount() = this.getFloat(SharedPrefKeys.LAST_TRIP_AMOUNT.name, 0f).toDouble()

fun SharedPreferences.saveLastTripAmount(lastRipAmount: Double) {
    save(SharedPrefKeys.LAST_TRIP_AMOUNT, lastRipAmount.toFloat())
}

fun SharedPreferences.getAuthToken(): String = this.getString(SharedPrefKeys.AUTH_TOKEN.name, "")

/**
 * Adds the Bearer scheme prefix to the stored token for use as an HTTP authorization value.
 */
fun SharedPreferences.getAuthTokenWithBearer() = "Bearer ${this.getString(SharedPrefKeys.AUTH_TOKEN.name, "")}"

fun SharedPreferences.getPassw(): String = this.getString(SharedPrefKeys.PASSW.name, "")

fun SharedPreferences.savePassw(from: String) {
    save(SharedPrefKeys.PASSW, from)
}

fun SharedPreferences.getisPromo(): String = this.getString(SharedPrefKeys.ISPROMO.name, "")

fun SharedPreferences.saveisPromo(from: String) {
    save(SharedPrefKeys.ISPROMO, from)
}

/**
 * Builds a new Moshi adapter on each call and parses the JSON written by savePromoCode; the !!
 * makes a null parse result throw instead of returning null.
 */
@Throws(IOException::class)
fun SharedPreferences.getPromoDetails() =
        Moshi.Builder().build().adapter(PromoCode::class.java).fromJson(this.getString(SharedPrefKeys.PROMO_CODE.name, ""))!!

fun SharedPreferences.savePromoCode(from: PromoCode) {
    val json = Moshi.Builder().build().adapter(PromoCode::class.java).toJson(from)
    save(SharedPrefKeys.PROMO_CODE, json)
}

/**
 * Reads the JSON stored by saveCurrentUser; like the other object getters, it only works once the
 * matching save has run.
 */
fun SharedPreferences.getCurrentUser() =
        Moshi.Builder().build().adapter(User::class.java).fromJson(this.getString(SharedPrefKeys.CURRENT_USER.name, ""))!!

fun SharedPreferences.saveCurrentUser(from: User) {
    val json = Moshi.Builder().build().adapter(User::class.java).toJson(from)
    save(SharedPrefKeys.CURRENT_USER, json)
}

fun SharedPreferences.getDriverVehicleInfo() =
        Moshi.Builder().build().adapter(VehicleInfo::class.java).fromJson(this.getString(SharedPrefKeys.VEHICLE_INFO.name, ""))!!

fun SharedPreferences.saveDriverVehicleInfo(from: VehicleInfo) {
    val json = Moshi.Builder().build().adapter(VehicleInfo::class.java).toJson(from)
    save(SharedPrefKeys.VEHICLE_INFO, json)
}

/**
 * Written directly with putBoolean because the shared save overloads accept only Float and String
 * values.
 */
fun SharedPreferences.saveIsVerifiedPin(status: Boolean) {
    this.edit().putBoolean(SharedPrefKeys.IS_VERIFIED_PIN.name, status).apply()
}

fun SharedPreferences.isVerifiedPin() =
        this.getBoolean(SharedPrefKeys.IS_VERIFIED_PIN.name, false)

/**
 * Both save overloads use apply, which updates the in-memory map at once and writes to disk in the
 * background.
 */
fun SharedPreferences.save(key: SharedPrefKeys, value: Float) {
    edit().putFloat(key.name, value).apply()
}

fun SharedPreferences.save(key: SharedPrefKeys, value: String?) {
    edit().putString(key.name, value).apply()
}

/**
 * Uses commit, so the wipe is written to disk before this returns. Every key is removed, including
 * the token, the user and the PIN flag.
 */
fun SharedPreferences.clear() {
    edit().clear().commit()
}

fun AppCompatActivity.showMessage(message: String): Snackbar {
    val snackbar = showMessage(message, Snackbar.LENGTH_LONG)
    snackbar.show()
    return snackbar
}

fun AppCompatActivity.showMessage(message: String, duration: Int): Snackbar {
    // Anchors the Snackbar on the window's root view, so it works in an activity with no
    // coordinator layout.
    val snackbar = Snackbar.make(window.decorView.rootView, message, duration)
    snackbar.show()
    return snackbar
}

/**
 * On API 26 and above, the channel's importance is fixed to the default, so priority only affects
 * the notification on older versions.
 */
fun AppCompatActivity.sendNotification(title: String, msg: String, @DrawableRes icon: Int, CHANNEL_ID: String, priority: Int) {
    val mBuilder: NotificationCompat.Builder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(icon)
            .setContentTitle(title)
            .setContentText(msg)
            .setPriority(priority)
    // Create the NotificationChannel, but only on API 26+
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val name = getString(R.string.channel_name)
        val description = getString(R.string.channel_description)
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        val channel = NotificationChannel(CHANNEL_ID, name, importance)
        channel.description = description
        // Register the channel with the system
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }
    val notificationManager: NotificationManagerCompat = NotificationManagerCompat.from(this)
    // The id is the current time in milliseconds cut to an Int, so a new notification normally
    // gets a fresh id instead of replacing the last one.
    notificationManager.notify(System.currentTimeMillis().toInt(), mBuilder.build())
}

fun AppCompatActivity.showAlert(title: String, msg: String, okClick: DialogInterface.OnClickListener) {
    val builder = android.support.v7.app.AlertDialog.Builder(this)
    builder.setTitle(title)
    builder.setMessage(msg)
            .setCancelable(false)
            .setPositiveButton("OK", okClick)
    builder.create().show()
}

fun Fragment.showMessage(message: String): Snackbar {
    // The !! requires the fragment to be attached to an activity when this is called.
    val snackbar = Snackbar.make(this.activity!!.window.decorView.rootView, message, Snackbar.LENGTH_LONG)
    snackbar.show()
    return snackbar
}

@Throws(PackageManager.NameNotFoundException::class)
fun AuthActivity.hideSignUp(): Boolean {
    // Reads metadata declared on this activity's manifest entry.
    val ai = packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA)
    val bundle = ai.metaData
    var hideSignUp = ""
    if (bundle != null) {
        hideSignUp = bundle.getString("com.mivodor.android.dilangolibrary.ui.auth.hide_sign_up",
                "show")
    }
    // Only the exact value "hide" returns true. No metadata bundle leaves the empty string, and a
    // missing key gives the default "show"; both return false.
    return hideSignUp.isNotEmpty() && hideSignUp == "hide"
}

fun Context.hideSoftInput() {
    // The receiver must be an Activity, or this cast throws ClassCastException.
    val activity = this as Activity
    val imm: InputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // If nothing has focus, a new unattached View is used in place of a focused one.
    val view = activity.currentFocus ?: View(activity)
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

fun LatLng.getAddress(context: Context): String {
    val geocoder: Geocoder
    val addresses: List<Address>
    var address = ""
    geocoder = Geocoder(context, Locale.getDefault())
    try {
        // Asks for at most one match and runs on the calling thread.
        addresses = geocoder.getFromLocation(this.latitude, this.longitude, 1)
        // An empty result keeps the empty string. Any thrown exception returns the fixed failure
        // text, so callers cannot tell it apart from a real address by type.
        if (addresses.isNotEmpty()) {
            address = addresses[0].getAddressLine(0)
        }
    } catch (ex: Exception) {
        address = "Failed location retrieval"
    }
    return address
}

fun EditText.showKeyboard() {
    requestFocus()
    // The show request is queued on the view to run 200 ms later, after requestFocus has had a
    // chance to apply. The cursor is moved past the last character at once.
    postDelayed({
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(this, 0)
    }, 200)
    setSelection(text.length)
}

fun LatLng.getDirectionInfo(geoApiContext: GeoApiContext, toLocation: LatLng): DirectionInfo {
    val directionApiRequest = OntaGPSUtil.getDirection(geoApiContext, this, toLocation, DateTime.now())
    // Starts from the "Available" placeholder and zero distance, which is returned unchanged when
    // no request, route or leg comes back.
    val directionInfo = DirectionInfo("Available", 0)
    if (directionApiRequest != null && directionApiRequest.routes != null &&
            directionApiRequest.routes.isNotEmpty() && directionApiRequest.routes[0].legs != null &&
            directionApiRequest.routes[0].legs.isNotEmpty()) {
        // Uses only the first leg of the first route, with duration in traffic as display text and
        // distance in meters.
        directionInfo.duration = directionApiRequest.routes[0].legs[0].durationInTraffic.humanReadable
        directionInfo.distance = directionApiRequest.routes[0].legs[0].distance!!.inMeters
    }
    return directionInfo
}

fun bearingBetweenLocations(locationFrom: Location, locationTo: Location): Double {
    val latLngFrom = LatLng(locationFrom.latitude, locationFrom.longitude)
    val latLngTo = LatLng(locationTo.latitude, locationTo.longitude)
    // Converts degrees to radians using 3.14159 for pi, then applies the standard initial-bearing
    // formula.
    val lat1 = latLngFrom.latitude * 3.14159 / 180
    val long1 = latLngFrom.longitude * 3.14159 / 180
    val lat2 = latLngTo.latitude * 3.14159 / 180
    val long2 = latLngTo.longitude * 3.14159 / 180
    val dLon = long2 - long1
    val y = sin(dLon) * cos(lat2)
    val x = cos(lat1) * sin(lat2) - sin(lat1) * cos(lat2) * cos(dLon)
    var brng = Math.atan2(y, x)
    brng = Math.toDegrees(brng)
    // Maps atan2's range of -180 to 180 onto 0 to 360. From (0,0) to (0,1), y is positive and x is
    // 0, giving 90 (east); a result of -90 becomes 270.
    brng = (brng + 360) % 360
    return brng
}

/**
 * The parent supplies layout params, but the view is added to it only when attachToRoot is true.
 */
fun ViewGroup.inflate(layoutId: Int, attachToRoot: Boolean = false): View =
        LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)

fun String.toCalendar(): Calendar? {
    // Expects UTC timestamps with milliseconds and a literal Z. The quoted Z is matched as text,
    // and the zone comes from the formatter's UTC setting.
    val format = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
    val f = SimpleDateFormat(format).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    // The Calendar uses the default time zone but holds the same instant. A ParseException prints
    // the stack trace and returns null.
    return try {
        val date = f.parse(this)
        Calendar.getInstance().apply {
            timeInMillis = date.time
        }
    } catch (e: ParseException) {
        e.printStackTrace()
        null
    }
}

fun Calendar.toReadableString(format: String): String? {
    // Formats in the device's default locale and time zone.
    val dateFormat = SimpleDateFormat(format)
    return dateFormat.format(this.time)
}

fun Int.convertToDp(context: Context): Int {
    val resources = context.getResources()
    // Multiplies by the display density and truncates toward zero: 10 at density 2.75 gives 27.5,
    // returned as 27.
    val px = this * (resources.getDisplayMetrics().density)
    return px.toInt()
}
