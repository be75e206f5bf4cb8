/*
 * Checks that a ride request nobody answers times out: the trip screen closes, its ring stops and
 * the server marks the trip ignored.
 */
package com.mivodor.android.driver.ui.accepttrip

import com.mivodor.android.driver.StandInServer
import com.mivodor.android.driver.incomingRide
import com.mivodor.android.driver.tripOnServer
import com.mivodor.android.driver.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IgnoredRequestTest {
    companion object {
        /**
         * The server gets IGNORE_AFTER_MS of 12000, well inside the 20000 ms the test waits for
         * the screen to finish.
         */
        @ClassRule @JvmField val server = StandInServer(ignoreAfterMs = 12000)
    }


    @Test
    fun requestLeftUnansweredClosesTheTripScreen() {
        val (id, trip) = incomingRide()

        waitUntil(20000) { trip.isFinishing }

        assertFalse(trip.r!!.isPlaying)
        assertEquals("ignored", tripOnServer(id).getString("status"))
    }
}
