/*
 * Robolectric tests of the driver's home screen, each signing in as the same driver against a
 * server shared by the whole class. Each test drives the activity that signIn returns and then
 * checks three things: the views, the default shared preferences, and the server's copy of the
 * driver. The private helpers move the main looper forward by hand, because animations, permission
 * answers and server replies only land once queued work has run. The last test swaps the main
 * thread's uncaught-exception handler so it can catch crashes from callbacks that arrive after the
 * screen is gone.
 */
package com.mivodor.android.driver.ui.home

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.preference.PreferenceManager
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.SwitchCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mivodor.android.dilangolibrary.common.SharedPrefKeys
import com.mivodor.android.driver.R
import com.mivodor.android.driver.StandInServer
import com.mivodor.android.driver.click
import com.mivodor.android.driver.common.OntaForegroundHandlerService
import com.mivodor.android.driver.kamalOnServer
import com.mivodor.android.driver.locateKamal
import com.mivodor.android.driver.sendLocation
import com.mivodor.android.driver.signIn
import com.mivodor.android.driver.textOf
import com.mivodor.android.driver.viewWithText
import com.mivodor.android.driver.ui.home.mainhome.HomeFragment
import com.mivodor.android.driver.ui.home.pasttrips.PastTripsFragment
import com.mivodor.android.driver.waitUntil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    companion object {
        @ClassRule @JvmField val server = StandInServer()
    }


    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Gives "" for a key that was never written, so tests compare with "" to prove nothing was
     * stored.
     */
    private fun stored(key: SharedPrefKeys) = PreferenceManager.getDefaultSharedPreferences(app).getString(key.name, "")!!

    /** Picks a drawer item by its title, as a tap on it does. */
    private fun MainActivity.pick(title: Int) {
        // single() fails the test unless exactly one drawer view shows the title. The click goes
        // to that text's parent, the row that holds it.
        arrayListOf<View>().also { findViewById<View>(R.id.nav_view).findViewsWithText(it, getString(title), View.FIND_VIEWS_WITH_TEXT) }.single().let { it.parent as View }.performClick()
        frames()
    }

    /** Lets the screen draw a second of frames, so that the drawer slides. */
    private fun MainActivity.frames() = repeat(60) {
        // Sixty steps of 16 ms is 960 ms of clock. Drawing the decor view into a 1x1 bitmap each
        // step gives the drawer's slide a draw pass to advance on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        window.decorView.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
    }

    private fun MainActivity.shown() = supportFragmentManager.findFragmentById(R.id.fragmentsContainer)

    /** The location prompt the home screen raised, answered by the driver. */
    private fun MainActivity.answerLocation(granted: Boolean) {
        val asked = shadowOf(this).lastRequestedPermission
        // Fails if the last permission request used any other request code.
        assertEquals(10002, asked.requestCode)
        // The permission is granted before the result is delivered, so any check the activity
        // makes while handling the result already sees it.
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            intArrayOf(if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED))
    }

    @Test
    fun menuOpensTheDrawerWithTheDriverAndItsItemsSwitchScreens() {
        val home = signIn("771234567", "kamal123") as MainActivity
        val nav = home.findViewById<NavigationView>(R.id.nav_view)
        val drawer = home.findViewById<DrawerLayout>(R.id.drawer_layout)

        home.click(R.id.btnMenu)
        home.frames()

        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        val header = nav.getHeaderView(0)
        assertEquals("Kamal Perera", header.findViewById<TextView>(R.id.name).text.toString())
        assertEquals("+94771234567", header.findViewById<TextView>(R.id.email).text.toString())
        // The profile picture arrives later than the name and number, so the test waits for it
        // rather than asserting at once.
        waitUntil { header.findViewById<ImageView>(R.id.imgProfile).drawable != null }
        assertTrue(nav.menu.findItem(R.id.nav_home).isChecked)
        home.pick(R.string.past_trips)
        assertTrue(home.shown() is PastTripsFragment)
        // Choosing an item also closes the drawer.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        home.pick(R.string.home)
        assertTrue(home.shown() is HomeFragment)
    }

    @Test
    fun locationAllowedAtThePromptSendsEachFixToTheServer() {
        val home = signIn("771234567", "kamal123") as MainActivity

        home.answerLocation(granted = true)

        val lat = locateKamal()
        // Allowing location must have asked for a service to start.
        assertNotNull(shadowOf(app).nextStartedService)
        // Both values are stored as strings, so the latitude is compared through toString.
        assertEquals(lat.toString(), stored(SharedPrefKeys.CURR_LAT))
        assertEquals("79.85", stored(SharedPrefKeys.CURR_LONG))
    }

    @Test
    fun locationDeniedStartsNothing() {
        val home = signIn("771234567", "kamal123") as MainActivity

        home.answerLocation(granted = false)
        sendLocation(6.95, 79.9)
        // Runs everything queued, so a fix that was going to be stored would be there by the
        // assertion below.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("", stored(SharedPrefKeys.CURR_LAT))
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun locationServiceShowsItsNotificationWhichOpensHome() {
        // The permission is granted before sign-in, so no prompt is raised and the service start
        // is requested straight away.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        signIn("771234567", "kamal123")

        val started = shadowOf(app).nextStartedService
        // The service is built from the intent the app asked to start. startCommand runs with
        // flags 0 and start id 1, and that is when the foreground notification must be posted.
        val service = Robolectric.buildService(OntaForegroundHandlerService::class.java, started).create().startCommand(0, 1).get()

        val notification = shadowOf(service).lastForegroundNotification
        assertEquals("Location service running", notification.extras.getString(Notification.EXTRA_TEXT))
        // The notification's channel must already be registered with the NotificationManager.
        assertNotNull((app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotificationChannel(notification.channelId))
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntents.last().component!!.className)
    }

    @Test
    fun switchTakesTheDriverOfflineAndBackOnline() {
        val home = signIn("771234567", "kamal123")
        assertEquals("4.5", home.textOf(R.id.txtRatings))
        assertEquals("MV-1001", home.textOf(R.id.txtDriverCode))
        assertEquals("Online", home.textOf(R.id.txtOnlineText))
        val roadPick = home.findViewById<View>(R.id.btnRoadPick)

        // The first pass turns the switch off and the second turns it back on. Each pass checks
        // the server, the user JSON in preferences, and the background resource on the road-pick
        // button.
        for ((online, text, colour) in listOf(Triple(false, "Offline", R.drawable.shape_round_gray_butt), Triple(true, "Online", R.drawable.shape_round_green_butt))) {
            home.click(R.id.swOnline)
            waitUntil { home.textOf(R.id.txtOnlineText) == text }
            assertEquals(online, kamalOnServer().getJSONObject("vehicle").getBoolean("availability"))
            assertEquals(online, JSONObject(stored(SharedPrefKeys.CURRENT_USER)).getJSONObject("vehicle").getBoolean("availability"))
            assertEquals(colour, shadowOf(roadPick.background).createdFromResId)
        }
        // While the server is down, the failed request must leave the switch on, the text
        // "Online", and the stored availability true.
        server.down { home.click(R.id.swOnline); waitUntil { home.viewWithText("Failed changing status") != null } }
        assertTrue(home.findViewById<SwitchCompat>(R.id.swOnline).isChecked)
        assertEquals("Online", home.textOf(R.id.txtOnlineText))
        assertTrue(JSONObject(stored(SharedPrefKeys.CURRENT_USER)).getJSONObject("vehicle").getBoolean("availability"))
    }

    @Test
    fun homeScreenLeftBeforeTheSwitchIsAnsweredIsLeftAlone() {
        val home = signIn("771234567", "kamal123") as MainActivity
        val main = Thread.currentThread()
        val handler = main.uncaughtExceptionHandler
        val crashes = ArrayList<Throwable>()
        // Collects anything thrown on the main thread after the screen is left, instead of letting
        // it crash the run. The old handler is put back before the assertion.
        main.setUncaughtExceptionHandler { _, e -> crashes.add(e) }
        // Reselects home so the switch below belongs to a freshly shown HomeFragment.
        home.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_home, 0)
        shadowOf(Looper.getMainLooper()).idle()
        home.shown()!!.view!!.findViewById<View>(R.id.swOnline).performClick()
        // Waits without idling the main looper, so the server has recorded the change while the
        // reply is still unhandled on the app side.
        waitUntil(idleLooper = false) { !kamalOnServer().getJSONObject("vehicle").getBoolean("availability") }
        Thread.sleep(300)

        // The screen is left before the reply is handled. The idle that follows then handles it
        // with no home screen present, and the empty crash list shows nothing failed.
        home.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        main.uncaughtExceptionHandler = handler
        assertEquals(listOf<Throwable>(), crashes)
    }
}
