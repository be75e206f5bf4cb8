/*
 * Robolectric tests of the driver app. One feeds Firebase messaging intents straight to the
 * service the manifest registers and compares what it logs. The other starts Main2Activity with
 * location permission, sends two positions and checks the map's style, marker and camera.
 */
package com.mivodor.android.driver

import android.Manifest
import android.app.Service
import android.content.Intent
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.mivodor.android.driver.ui.Main2Activity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PushAndMapTest {

    /** Delivers [intent] to the service the manifest registers for Firebase's messaging event. */
    private fun deliver(intent: Intent) {
        val app = RuntimeEnvironment.getApplication()
        // single() fails unless exactly one service in this package answers the messaging action.
        val found = app.packageManager.queryIntentServices(
            Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0).single()
        val type = Class.forName(found.serviceInfo.name).asSubclass(Service::class.java)
        // The intent becomes the service's start intent; create and startCommand then run onCreate
        // and onStartCommand as the system would.
        Robolectric.buildService(type, intent).create().startCommand(0, 1)
    }

    @Test
    fun pushMessageAndNewTokenAreLogged() {
        deliver(Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "/topics/drivers")
            .putExtra("trip", "42").putExtra("gcm.notification.body", "New trip nearby"))
        deliver(Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "/topics/drivers").putExtra("gcm.notification.title", "Trip"))
        deliver(Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "tok-123"))

        // The second message has no data extra, so no payload line is expected for it, and it has
        // no body, so its body logs as null.
        assertEquals(listOf("From: /topics/drivers", "Message data payload: {trip=42}",
            "Message Notification Body: New trip nearby", "From: /topics/drivers",
            "Message Notification Body: null", "Refreshed token: tok-123"),
            ShadowLog.getLogsForTag("MyFirebaseMessaging").map { it.msg })
    }

    @Test
    fun mapScreenStylesTheMapAndFollowsTheCar() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val screen = start(Intent(app, Main2Activity::class.java)) as Main2Activity
        var map: GoogleMap? = null
        (screen.supportFragmentManager.findFragmentById(R.id.map1) as SupportMapFragment).getMapAsync { map = it }

        sendLocation(6.9271, 79.8612)
        sendLocation(6.9344, 79.8428)
        // Waits until exactly one marker sits at the second position, so the car marker has moved
        // rather than a second one being added.
        waitUntil { map!!.markers.singleOrNull()?.position == LatLng(6.9344, 79.8428) }

        val style = app.resources.openRawResource(R.raw.style).bufferedReader().readText()
        // The map's style must be the raw style resource's text, unchanged.
        assertEquals(style, map!!.mapStyle.json)
        assertEquals(R.drawable.ic_car, map!!.markers.single().icon.resourceId)
        // The camera ends centred on the last position sent.
        assertEquals(LatLng(6.9344, 79.8428), map!!.cameraPosition.target)
    }
}
