/*
 * Exercises the trip screen that a passenger's ride request opens on a signed-in, located driver.
 * It covers accept, start and end with the server's amounts, and resuming an unfinished trip on a
 * new launch. It also covers reject and cancel from either side, an unknown trip id, and the call
 * and map buttons. Requests are made, and trip status is read, through StandInServer.call as the
 * passenger. The screen's state is read from its texts, its ringtone r, its sensor listeners and
 * shared preferences.
 */
package com.mivodor.android.driver.ui.accepttrip

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.widget.TextView
import com.mivodor.android.dilangolibrary.common.SharedPrefKeys
import com.mivodor.android.dilangolibrary.common.TripActions
import com.mivodor.android.dilangolibrary.utils.CALL_PERMISSION
import com.mivodor.android.driver.R
import com.mivodor.android.driver.StandInServer
import com.mivodor.android.driver.click
import com.mivodor.android.driver.incomingRide
import com.mivodor.android.driver.kamalReady
import com.mivodor.android.driver.launchApp
import com.mivodor.android.driver.next
import com.mivodor.android.driver.passenger
import com.mivodor.android.driver.signIn
import com.mivodor.android.driver.textOf
import com.mivodor.android.driver.tripDevice
import com.mivodor.android.driver.tripOnServer
import com.mivodor.android.driver.ui.tripcompleted.TripCompletedActivity
import com.mivodor.android.driver.waitUntil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TripTest {
    companion object {
        @ClassRule @JvmField val server = StandInServer()
    }


    /**
     * Returns null while no dialog is showing, so waitUntil keeps polling until the message
     * appears.
     */
    private fun dialogText() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    private fun clickOk() = ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()

    /**
     * Shadow of the sensor manager the trip screen registers with; it is used to feed
     * accelerometer readings and to check listeners.
     */
    private fun sensors(trip: Activity) = shadowOf(trip.getSystemService(Context.SENSOR_SERVICE) as SensorManager)

    /** The phone lies still: a burst of accelerometer readings of gravity alone. */
    private fun lieStill(trip: AcceptTripActivity) {
        val sensors = sensors(trip)
        val accelerometer = sensors.getSensorList(Sensor.TYPE_ACCELEROMETER)[0]
        // Thirty readings of 9.81 on the z axis only, which is gravity with no movement.
        repeat(30) { sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(0f, 0f, 9.81f)).build()) }
    }

    @Test
    fun requestIsAcceptedStartedAndEndedWithTheAmountOnTheServer() {
        val (id, trip) = incomingRide()
        assertEquals("LKR 250.0", trip.textOf(R.id.txtTripCharge))
        assertEquals("Amaya Jayasinghe", trip.textOf(R.id.txtName))
        assertEquals("Colombo Fort", trip.textOf(R.id.txtPickup))
        // The request rings until it is answered.
        assertTrue(trip.r!!.isPlaying)

        trip.click(R.id.btnAccept)
        // After accept, the button reads Start, the ring stops and the trip id is kept in
        // LAST_TRIP_ID.
        waitUntil { trip.textOf(R.id.btnAccept) == "Start" }
        assertFalse(trip.r!!.isPlaying)
        assertEquals("accepted", tripOnServer(id).getString("status"))
        val prefs = PreferenceManager.getDefaultSharedPreferences(trip)
        assertEquals(id, prefs.getString(SharedPrefKeys.LAST_TRIP_ID.name, ""))
        assertEquals("Galle Face", trip.textOf(R.id.txtDropOff))
        trip.click(R.id.btnAccept)
        waitUntil { trip.textOf(R.id.btnAccept) == "End" }
        assertEquals("ongoing", tripOnServer(id).getString("status"))
        // lieStill is repeated on each poll until the app stores a WAITING value other than "0"
        // and shows the total of 250.0.
        waitUntil { lieStill(trip); prefs.getString(SharedPrefKeys.WAITING.name, "") != "0" && trip.textOf(R.id.txtTotal) == "250.0" }
        assertTrue(trip.textOf(R.id.txtWaitingTime).startsWith("0 : 0"))

        trip.click(R.id.btnAccept)
        // End opens the completed screen; the server then holds status complete with the amount
        // and debit checked below.
        val done = next(trip)
        assertTrue(done is TripCompletedActivity)
        assertEquals("LKR 250.00", done.textOf(R.id.txtAmount))
        assertEquals("LKR 0.00", done.textOf(R.id.txtWaiting))
        val ended = tripOnServer(id)
        assertEquals("complete", ended.getString("status"))
        assertEquals(250.0, ended.getDouble("amount"), 0.0)
        assertEquals(25.0, ended.getDouble("debit"), 0.0)
        // The completed screen has exactly one view with the text OK, and clicking it must finish
        // both it and the trip screen.
        arrayListOf<View>().also { done.window.decorView.findViewsWithText(it, "OK", View.FIND_VIEWS_WITH_TEXT) }.single().performClick()
        assertTrue(done.isFinishing && trip.isFinishing)
    }

    @Test
    fun unfinishedTripIsResumedOnTheNextStart() {
        val (id, trip) = incomingRide()
        trip.click(R.id.btnAccept)
        waitUntil { trip.textOf(R.id.btnAccept) == "Start" }
        trip.click(R.id.btnAccept)
        waitUntil { trip.textOf(R.id.btnAccept) == "End" }

        // launchApp clears the socket as a new process would. The launcher hands over to home, and
        // home reopens the ongoing trip.
        val home = next(launchApp())
        val resumed = next(home)

        assertEquals("ONGOING TRIP", resumed.textOf(R.id.textView14))
        assertEquals("End", resumed.textOf(R.id.btnAccept))
        // Recreating the old trip screen must leave it with no sensor listener registered.
        trip.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(sensors(trip).hasListener(trip))
        resumed.click(R.id.btnAccept)
        assertTrue(next(resumed) is TripCompletedActivity)
        assertEquals(250.0, tripOnServer(id).getDouble("amount"), 0.0)
    }

    @Test
    fun rejectClosesWithItsMessageAndCancelAfterAcceptCancelsOnTheServer() {
        val home = kamalReady()
        val (rejected, trip) = incomingRide(home)
        trip.click(R.id.btnReject)
        // The reject message is checked at once, and the trip stays pending on the server.
        assertEquals("Trip Rejected Successfully", dialogText())
        clickOk()
        waitUntil { trip.isFinishing }
        assertEquals("pending", tripOnServer(rejected).getString("status"))
        // The passenger then cancels the rejected trip before the next request.
        StandInServer.call("POST", "trip/cancel/$rejected", passenger, JSONObject())

        val (cancelled, second) = incomingRide(home)
        second.click(R.id.btnAccept)
        // Once the trip is accepted, the reject button reads Cancel, and pressing it cancels the
        // trip on the server.
        waitUntil { second.textOf(R.id.btnReject) == "Cancel" }
        second.click(R.id.btnReject)
        waitUntil { second.isFinishing }
        assertEquals("cancel", tripOnServer(cancelled).getString("status"))
    }

    @Test
    fun passengerCancelShowsItsAlertAndCloses() {
        // The screen is paused, stopped, restarted and resumed through the shadow's private
        // controller before the passenger cancels, so the cancel reaches a screen that has
        // returned to the foreground.
        val (id, trip) = incomingRide()
        (ShadowActivity::class.java.getDeclaredField("controller").apply { isAccessible = true }.get(shadowOf(trip)) as ActivityController<*>)
            .pause().stop().restart().resume()

        StandInServer.call("POST", "trip/cancel/$id", passenger, JSONObject())

        waitUntil { dialogText() == "Sorry, This trip is canceled by the passenger" }
        assertFalse(trip.r!!.isPlaying)
        clickOk()
        waitUntil { trip.isFinishing }
    }

    @Test
    fun acceptingATripTheServerDoesNotKnowShowsItsDialog() {
        tripDevice()
        val home = signIn("771234567", "kamal123")
        // The screen is opened directly for a trip id the server has no trip for. Accepting must
        // show the missing-trip dialog and leave the button on Accept.
        AcceptTripActivity.startActivity(home, TripData("5a00000000000000000000ff", "Amaya", "Fort", "Galle Face", 250.0, 4.8), phone = null)
        val trip = next(home)

        trip.click(R.id.btnAccept)

        waitUntil { dialogText() == "Sorry, this trip does not exist now" }
        assertEquals("Accept", trip.textOf(R.id.btnAccept))
        clickOk()
        // Opened again as already ACCEPTED with an empty phone, the next press hits the same
        // missing trip and must leave no sensor listener.
        AcceptTripActivity.startActivity(home, TripData("5a00000000000000000000ff", "Amaya", "Fort", "Galle Face", 250.0, 4.8), TripActions.ACCEPTED, phone = "")
        val accepted = next(home)
        accepted.click(R.id.btnAccept)
        waitUntil { dialogText() == "Sorry, this trip does not exist now" }
        assertFalse(sensors(accepted).hasListener(accepted as SensorEventListener))
    }

    @Test
    fun callAsksForThePermissionThenCallsAndMapNavigatesOrShowsItsError() {
        val (_, trip) = incomingRide()
        trip.click(R.id.btnAccept)
        waitUntil { trip.textOf(R.id.btnAccept) == "Start" }

        trip.click(R.id.btnCallPassenger)
        // Calling first asks for the permission with request code CALL_PERMISSION. The grant is
        // then delivered by hand, and the call intent dials the passenger's number.
        val asked = shadowOf(trip).lastRequestedPermission
        assertEquals(CALL_PERMISSION, asked.requestCode)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        trip.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val call = shadowOf(trip).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:+94711111111", call.dataString)

        trip.click(R.id.btnMap)
        // No activity handles google.navigation yet, so the map button shows its error dialog.
        assertEquals("Problem while opening google maps.", dialogText())
        // Registering an activity for VIEW google.navigation intents lets the second press
        // navigate to the pickup point that incomingRide posted.
        val maps = ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity")
        shadowOf(trip.packageManager).installPackage(PackageInfo().apply { packageName = maps.packageName })
        shadowOf(trip.packageManager).addActivityIfNotPresent(maps)
        shadowOf(trip.packageManager).addIntentFilterForActivity(maps, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("google.navigation") })
        trip.click(R.id.btnMap)
        assertEquals("google.navigation:q=6.9344,79.85", shadowOf(trip).nextStartedActivity.dataString)
    }
}
