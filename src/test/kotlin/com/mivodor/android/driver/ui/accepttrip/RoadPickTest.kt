/*
 * Drives the road-pick meter end to end. The driver signs in, opens road pick, waits for the rates
 * and starts a trip. GPS fixes are then fed in, and the metered distance and fare are checked on
 * screen and on the server. The StreetNames shadow supplies addresses, so pickup and drop-off can
 * be compared exactly. Expected fares are recomputed from Location.distanceBetween at 90 LKR for
 * the first 1000 m and 55 LKR per further km. The failure test stops the server with down() and
 * expects an alert that closes the screen.
 */
package com.mivodor.android.driver.ui.accepttrip

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.mivodor.android.driver.R
import com.mivodor.android.driver.StandInServer
import com.mivodor.android.driver.click
import com.mivodor.android.driver.next
import com.mivodor.android.driver.sendLocation
import com.mivodor.android.driver.signIn
import com.mivodor.android.driver.textOf
import com.mivodor.android.driver.ui.tripcompleted.TripCompletedActivity
import com.mivodor.android.driver.waitUntil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import java.util.Locale

/** Gives every point a street name built from its coordinates (Robolectric's Geocoder has none), but none off the coast, west of 79.84. */
@Implements(Geocoder::class)
class StreetNames {
    /**
     * The max argument is ignored. A fix at 79.83 gets an empty list. At 6.9, 79.86 the single
     * line is "Road at 6.9, 79.86".
     */
    @Implementation
    fun getFromLocation(lat: Double, lng: Double, max: Int): List<Address> =
        if (lng < 79.84) emptyList() else listOf(Address(Locale.getDefault()).apply { setAddressLine(0, street(lat, lng)) })

    companion object {
        // The assertions call this too, so they can rebuild the expected address from the same
        // coordinates.
        fun street(lat: Double, lng: Double) = "Road at $lat, $lng"
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StreetNames::class])
class RoadPickTest {
    companion object {
        @ClassRule @JvmField val server = StandInServer()
        // Sunil drives a type 3 car: 90 LKR for the first 1000 m, then 55 LKR a km; he has no trips.
        const val PHONE = "+94773456789"
    }

    @Before
    fun grantLocation() {
        // Fine location is granted before each test, since every test has the app read GPS fixes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /** From the home screen at [lat], [lng]: opens road pick and starts the meter there. */
    private fun startMeter(lat: Double, lng: Double): Activity {
        // The login form takes PHONE without its first three characters, while the REST calls use
        // the full PHONE.
        val home = signIn(PHONE.substring(3), "sunil123")
        // This fix gives the home screen a position before road pick opens.
        sendLocation(lat, lng)
        home.click(R.id.btnRoadPick)
        val pick = next(home) as RoadPick
        // Accept is clicked only after the rates have loaded, which shows as amountperKm above
        // zero.
        waitUntil { pick.amountperKm > 0 }
        pick.click(R.id.btnAcceptRP)
        // tripID is filled once the server has started the trip. The second fix at the same spot
        // then sets where the meter begins and adds no distance.
        waitUntil { !pick.tripID.isNullOrEmpty() }
        sendLocation(lat, lng)
        return pick
    }

    /**
     * Returns null while no dialog is showing, so a waitUntil comparison keeps polling until the
     * expected message is on screen.
     */
    private fun dialogText() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /**
     * button1 is the dialog's positive button.
     */
    private fun clickOk() = ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()

    /**
     * Sums the legs between consecutive lat, lng pairs. With 8 numbers, i takes 2, 4 and 6, giving
     * 3 legs; fewer than 4 numbers give 0.
     */
    private fun metres(vararg p: Double) = (2 until p.size step 2).sumOf { i ->
        FloatArray(1).also { Location.distanceBetween(p[i - 2], p[i - 1], p[i], p[i + 1], it) }[0].toDouble()
    }

    /**
     * Reads the driver's trips of the given type through the REST API with a fresh token; the
     * tests use the first entry.
     */
    private fun sunilsTrips(type: Int): JSONObject =
        StandInServer.call("GET", "trip/types/$type/1", StandInServer.tokenOf(PHONE, "sunil123", "driver")).getJSONObject("data")

    @Test
    fun roadPickTripEndsOnTheServerWithTheMetersFare() {
        val pick = startMeter(6.9000, 79.8600)
        // Right after the start, the server already lists the trip as ongoing roadpick with the
        // StreetNames start address.
        val started = sunilsTrips(2).getJSONArray("trips").getJSONObject(0)
        assertEquals("ongoing roadpick ${StreetNames.street(6.9, 79.86)}",
            "${started.getString("status")} ${started.getString("type")} ${started.getString("startAddress")}")

        sendLocation(6.9060, 79.8600)
        sendLocation(6.906004, 79.8600) // under a metre: GPS drift, not counted
        sendLocation(6.9060, 79.8700)
        sendLocation(6.9150, 79.8700)
        // Idling lets the app handle the queued fixes before the fare is read.
        shadowOf(Looper.getMainLooper()).idle()
        // Back must not close the screen while the meter runs.
        pick.onBackPressed()
        assertFalse(pick.isFinishing)
        val d = metres(6.9, 79.86, 6.906, 79.86, 6.906, 79.87, 6.915, 79.87)
        // The three legs total about 2.75 km, so the fare is about 90 + 1.75 × 55 ≈ 186 LKR.
        val fare = "%.2f".format(90 + (d - 1000) / 1000 * 55)
        assertEquals("$fare LKR", pick.textOf(R.id.txtTotalRP))
        // The first End fills in the drop-off address; the second one ends the trip and opens the
        // completed screen.
        pick.click(R.id.btnEndRP)
        assertEquals(StreetNames.street(6.915, 79.87), pick.textOf(R.id.txtDropOffRP))
        pick.click(R.id.btnEndRP)

        val done = next(pick)
        assertTrue(done is TripCompletedActivity)
        assertEquals("LKR $fare", done.textOf(R.id.txtAmount))
        val trip = sunilsTrips(1).getJSONArray("trips").getJSONObject(0)
        // The server's distance must match the test's sum within 0.01 m, so the drift fix cannot
        // have been counted.
        assertEquals(d, trip.getDouble("distance"), 0.01)
        // One string compares status, amount, debit, drop-off address and distance in km against
        // the distance text the screen shows.
        assertEquals("complete $fare 35.0 ${StreetNames.street(6.915, 79.87)} ${pick.textOf(R.id.txtDistance)}",
            "${trip.getString("status")} ${"%.2f".format(trip.getDouble("amount"))} ${trip.getDouble("debit")} " +
                "${trip.getString("endAddress")} ${"%.2f".format(trip.getDouble("distance") / 1000)} Km")
    }

    @Test
    fun fareIsTheInitialAmountWithinTheInitialMetersThenAddsPerKmBeyondThem() {
        val pick = startMeter(6.9000, 79.8600)

        sendLocation(6.9040, 79.8600)
        shadowOf(Looper.getMainLooper()).idle()
        // 6.9 to 6.904 is about 440 m, inside the first 1000 m, so the fare is the flat 90.
        assertEquals("0.44 Km 90.00 LKR", pick.textOf(R.id.txtDistance) + " " + pick.textOf(R.id.txtTotalRP))

        sendLocation(6.9100, 79.8600)
        shadowOf(Looper.getMainLooper()).idle()
        val d = metres(6.9, 79.86, 6.904, 79.86, 6.91, 79.86)
        // The next fix brings the total to about 1.1 km, so the fare is about 90 + 0.106 × 55 ≈
        // 95.8.
        assertEquals("%.2f Km %.2f LKR".format(d / 1000, 90 + (d - 1000) / 1000 * 55),
            pick.textOf(R.id.txtDistance) + " " + pick.textOf(R.id.txtTotalRP))

        // After recreate and one more fix further north, the test expects pick to still show the
        // distance d from before.
        pick.recreate()
        sendLocation(6.9200, 79.8600)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("%.2f Km".format(d / 1000), pick.textOf(R.id.txtDistance))
    }

    @Test
    @Config(qualifiers = "de-rDE")
    fun offTheCoastWithLocationOffInAGermanLocaleTheMeterAsksForLocationAndEnds() {
        val home = signIn(PHONE.substring(3), "sunil123")
        // Longitude 79.83 is west of 79.84, so StreetNames gives no address for this trip's
        // points.
        sendLocation(6.9000, 79.8300)
        home.click(R.id.btnRoadPick)
        val pick = next(home) as RoadPick
        waitUntil { pick.amountperKm > 0 }
        val gps = shadowOf(pick.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        // With GPS off, accepting asks for location through an intent sender with request code 2.
        // The test switches GPS back on and answers that request with RESULT_OK before the trip
        // starts.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        pick.click(R.id.btnAcceptRP)
        waitUntil { shadowOf(pick).lastIntentSenderRequest?.requestCode == 2 }
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(pick).callOnActivityResult(2, Activity.RESULT_OK, null)
        waitUntil { !pick.tripID.isNullOrEmpty() }
        sendLocation(6.9000, 79.8300)
        sendLocation(6.9100, 79.8300)
        shadowOf(Looper.getMainLooper()).idle()
        pick.click(R.id.btnEndRP)
        pick.click(R.id.btnEndRP)

        // One leg of 0.01° north, about 1.1 km, gives the expected amount on the completed screen.
        assertEquals("LKR %.2f".format(90 + (metres(6.9, 79.83, 6.91, 79.83) - 1000) / 1000 * 55), next(pick).textOf(R.id.txtAmount))
    }

    @Test
    fun roadPickClosesWithItsAlertWhenTheRatesOrTheTripCannotReachTheServer() {
        val home = signIn(PHONE.substring(3), "sunil123")
        sendLocation(6.9000, 79.8600)
        // down() stops the server around the block and relaunches it afterwards. The alert appears
        // while the server is unreachable, and OK is pressed once it is back.
        val noRates = server.down {
            home.click(R.id.btnRoadPick)
            next(home).also { waitUntil { dialogText() == "Network issue blocks loading the trip charges" } }
        }
        clickOk()
        waitUntil { noRates.isFinishing }

        // The second round loads the rates with the server up and takes it down only for the
        // accept.
        home.click(R.id.btnRoadPick)
        val pick = next(home) as RoadPick
        waitUntil { pick.amountperKm > 0 }
        server.down {
            pick.click(R.id.btnAcceptRP)
            waitUntil { dialogText() == "Network issue blocks the Trip Start process" }
        }
        clickOk()
        waitUntil { pick.isFinishing }
    }
}
