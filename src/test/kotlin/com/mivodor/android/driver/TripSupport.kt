package com.mivodor.android.driver

import android.Manifest
import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.media.AudioManager
import android.net.Uri
import com.mivodor.android.driver.ui.accepttrip.AcceptTripActivity
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.util.DataSource

// Helpers for the home-screen and trip tests (branch "trip"): Kamal as a located driver, and the
// server's passenger side (Amaya) asking him for a ride.

/** Kamal as the server shows him to whoever signs in as him: position, vehicle and availability. */
fun kamalOnServer(): JSONObject = StandInServer.call("POST", "auth/signin", body = JSONObject()
    .put("username", "+94771234567").put("password", "kamal123").put("role", "driver")).getJSONObject("data").getJSONObject("user")

private var fixes = 0

/** Gives fixes until one reaches the server (which also shows the driver's socket is bound); returns its latitude. */
fun locateKamal(): Double {
    val lat = 6.9 + ++fixes / 1000.0
    waitUntil { sendLocation(lat, 79.85); kamalOnServer().optJSONObject("position")?.getJSONArray("coordinates")?.getDouble(0) == lat }
    return lat
}

/** A phone fit for trips: location allowed, an accelerometer, the ringer on and the notify sound playable. */
fun tripDevice() {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    shadowOf(app.getSystemService(Context.SENSOR_SERVICE) as SensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
    (app.getSystemService(Context.AUDIO_SERVICE) as AudioManager).setStreamVolume(AudioManager.STREAM_RING, 5, 0)
    val notify = Uri.parse("android.resource://${app.packageName}/raw/notify")
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, notify), ShadowMediaPlayer.MediaInfo(1000, 0))
}

val passenger: String get() = StandInServer.tokenOf("+94711111111", "amaya123", "passenger")

private fun point(lat: Double, lng: Double) = JSONObject().put("type", "Point").put("coordinates", JSONArray().put(lat).put(lng))

fun tripOnServer(id: String): JSONObject = StandInServer.call("GET", "trip/online/$id", passenger).getJSONObject("data").getJSONObject("trip")

/** Kamal signs in on a trip-ready phone and is located, ready for ride requests. */
fun kamalReady(): Activity {
    tripDevice()
    val home = signIn("771234567", "kamal123")
    locateKamal()
    return home
}

/**
 * Amaya asks Kamal for a ride from Colombo Fort to Galle Face for LKR 250; the request reaches
 * [home], which opens the trip screen. Returns the trip id and that screen.
 */
fun incomingRide(home: Activity = kamalReady()): Pair<String, AcceptTripActivity> {
    val id = StandInServer.call("POST", "trip", passenger, JSONObject().put("driver", "5d0000000000000000000001")
        .put("startPosition", point(6.9344, 79.85)).put("endPosition", point(6.9271, 79.845))
        .put("startAddress", "Colombo Fort").put("endAddress", "Galle Face").put("amount", 250))
        .getJSONObject("data").getJSONObject("trip").getString("_id")
    return id to next(home) as AcceptTripActivity
}
