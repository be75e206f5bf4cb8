/*
 * Robolectric tests that drive library screens and helpers inside the driver app. launchApp
 * supplies the host activity, show swaps a fragment into its content area, and layOut and touch
 * give views a size and send them input without a real window. Asynchronous work is awaited with
 * waitUntil, and results are read from shadows: started activities, alert dialogs, logs,
 * notifications and the SMS lines in the server's log. GazetteerGeocoder replaces Geocoder's name
 * lookup in the place test, so suggestions come from a fixed list.
 */
package com.mivodor.android.dilangolibrary

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.preference.PreferenceManager
import android.support.design.widget.TextInputLayout
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v4.app.NotificationCompat
import android.support.v4.view.PagerAdapter
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.libraries.places.api.Places
import com.google.maps.model.DirectionsResult
import com.google.maps.model.DirectionsRoute
import com.google.maps.model.EncodedPolyline
import com.mivodor.android.dilangolibrary.base.BaseActivity
import com.mivodor.android.dilangolibrary.common.SharedPrefKeys
import com.mivodor.android.dilangolibrary.common.sendNotification
import com.mivodor.android.dilangolibrary.data.model.IconType
import com.mivodor.android.dilangolibrary.data.model.MyLocation
import com.mivodor.android.dilangolibrary.di.MainModule
import com.mivodor.android.dilangolibrary.gps.PlaceAPIAdapter
import com.mivodor.android.dilangolibrary.gps.SupportMapWithOnTouch
import com.mivodor.android.dilangolibrary.ui.auth.DriverSignUpFragment
import com.mivodor.android.dilangolibrary.ui.auth.PinFragment
import com.mivodor.android.dilangolibrary.ui.auth.SignInFragment
import com.mivodor.android.dilangolibrary.ui.auth.SignUpFragment
import com.mivodor.android.dilangolibrary.utils.CommonUtils
import com.mivodor.android.dilangolibrary.views.CustomLocationInfoWindow
import com.mivodor.android.dilangolibrary.views.CustomMarkerView
import com.mivodor.android.dilangolibrary.views.DeactivatedViewPager
import com.mivodor.android.driver.BuildConfig
import com.mivodor.android.driver.OntaDriverApp
import com.mivodor.android.driver.StandInServer
import com.mivodor.android.driver.launchApp
import com.mivodor.android.driver.ui.auth.DriverAuthActivity
import com.mivodor.android.driver.ui.home.MainActivity
import com.mivodor.android.driver.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import java.awt.image.BufferedImage
import java.io.File
import java.util.Date
import javax.imageio.ImageIO

/** A Geocoder that looks names up in a small gazetteer (Robolectric's answers only per instance). */
@Implements(Geocoder::class)
class GazetteerGeocoder {
    /**
     * Answers with every gazetteer address whose first line contains the name, ignoring case, in
     * list order and at most max of them; for example, "kandy" gives only the Kandy Lake entry.
     */
    @Implementation
    fun getFromLocationName(name: String, max: Int, listener: Geocoder.GeocodeListener) {
        listener.onGeocode(places.filter { it.getAddressLine(0).contains(name, true) }.take(max))
    }

    companion object {
        /**
         * Every entry has longitude 80.0; three first lines contain "galle", and one of those has
         * country code IN.
         */
        val places = listOf(Triple("Galle Face Green, Colombo", 6.9271, "LK"), Triple("Galle Road, Chennai", 13.04, "IN"),
            Triple("Galle Fort, Galle", 6.0269, "LK"), Triple("Kandy Lake, Kandy", 7.2906, "LK")).map { (line, lat, country) ->
            Address(null).apply { setAddressLine(0, line); latitude = lat; longitude = 80.0; countryCode = country }
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    companion object {
        @ClassRule @JvmField val server = StandInServer()
    }

    /**
     * commitNow runs the transaction at once, so the fragment's view exists when show returns.
     */
    private fun <F : Fragment> show(host: AppCompatActivity, fragment: F): F =
        fragment.also { host.supportFragmentManager.beginTransaction().replace(android.R.id.content, it).commitNow() }

    /**
     * Measures at exactly 480 x 800 px and lays out at that size; a view with no window gets no
     * layout otherwise, so a RecyclerView would keep zero children.
     */
    private fun layOut(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 480, 800)
    }

    /**
     * Down time is 0 and y is fixed at 100; only action, x and event time vary.
     */
    private fun touch(view: View, action: Int, x: Float, at: Long) =
        view.dispatchTouchEvent(MotionEvent.obtain(0, at, action, x, 100f, 0))

    @Test
    fun authFragmentsReachTheActivityHandlers() {
        val host = launchApp() as DriverAuthActivity
        // A missing token reads as "", so this waits until one has been stored.
        waitUntil { PreferenceManager.getDefaultSharedPreferences(host).getString(SharedPrefKeys.AUTH_TOKEN.name, "")!!.isNotEmpty() }
        val signIn = show(host, SignInFragment())
        // With the user name empty, the click only shows a Snackbar and leaves the activity's
        // forgot flag unset.
        signIn.view!!.findViewById<View>(R.id.txtForgotPassowrd).performClick()
        waitUntil { host.window.decorView.findViewById<TextView>(android.support.design.R.id.snackbar_text)?.text?.toString() == "Please enter phone number" }
        assertFalse(host.isForgot)
        signIn.view!!.findViewById<EditText>(R.id.userName).setText("772345678")
        // Once a number is entered, the same click records the flag and the number on the
        // activity.
        signIn.view!!.findViewById<View>(R.id.txtForgotPassowrd).performClick()
        assertTrue(host.isForgot)
        assertEquals("772345678", host.phoneNumber)

        val pin = show(host, PinFragment().apply { isForgotPassword = true; phnNumber = "772345678" })
        // Counts the SMS lines the server logged for this number in its +94 form.
        val sms = { StandInServer.log.readLines().count { it.startsWith("[sms] to +94772345678:") } }
        // Each SMS must come with a started activity carrying the same phone extra;
        // nextStartedActivity consumes that intent, so later waits see only newer ones.
        waitUntil { sms() == 1 && shadowOf(host).nextStartedActivity?.getStringExtra("phone") == "772345678" }
        pin.view!!.findViewById<View>(R.id.btnPinOk).performClick()
        // An empty PIN is refused with an error on its field.
        assertEquals("Required", pin.view!!.findViewById<TextInputLayout>(R.id.tiPin).error)
        pin.view!!.findViewById<View>(R.id.btnResendPen).performClick()
        waitUntil { sms() == 2 && shadowOf(host).nextStartedActivity?.getStringExtra("phone") == "772345678" }
        // Recreated from its saved state, the fragment stays in the forgot-password flow for the same phone.
        show(host, PinFragment().apply { setInitialSavedState(host.supportFragmentManager.saveFragmentInstanceState(pin)) })
        // A third SMS shows that the recreated fragment restarted the flow with the saved phone.
        waitUntil { sms() == 3 && shadowOf(host).nextStartedActivity?.getStringExtra("phone") == "772345678" }

        // DriverAuthActivity keeps AuthActivity's empty sign-up handler: the click only has to reach it.
        show(host, SignUpFragment()).view!!.findViewById<View>(R.id.btnSignUp).performClick()

        // Every text field is filled, so only the missing pictures can stop the sign-up.
        val form = show(host, DriverSignUpFragment()).view!!
        listOf(R.id.tiName to "Saman", R.id.tiPhoneNo to "775556666", R.id.tiEmail to "saman@example.com", R.id.tiPassword to "saman123",
            R.id.tiPermenantAddress to "Kandy", R.id.tiPresentAddress to "Colombo", R.id.tiHomeNumber to "0112345678",
            R.id.tiIdNumber to "901234567V", R.id.tiDrivingLicenseNumber to "B1234567", R.id.tiRevenueLicenseNumber to "RL-77")
            .forEach { (id, text) -> form.findViewById<TextInputLayout>(id).editText!!.setText(text) }
        form.findViewById<View>(R.id.btnSignUp).performClick()
        assertEquals("Please Select a Driver Image", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        // Each picture picked from the gallery fills its own field, so the form asks for the next one.
        listOf(R.id.imgDriverPhoto to "Driver License", R.id.imgDriverLicense to "Vehicle", R.id.imgvehicle to "Insurance",
            R.id.imgInsurance to "Revenue License").forEach { (id, next) ->
            form.findViewById<View>(id).performClick()
            // Runs the posted dialog transaction, so the dialog's view exists before the next line
            // looks for it.
            shadowOf(Looper.getMainLooper()).idle()
            ((host.supportFragmentManager.findFragmentByTag("ChooseImage") as DialogFragment).view as ViewGroup).getChildAt(1).performClick()
            // A real 64 x 48 JPEG, so the dialog's copy is a readable image.
            val jpeg = File.createTempFile("gallery", ".jpg").apply { ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", this) }
            // Returns the pending request's own intent with a file Uri; the activity routes it by
            // request code to ChooseImageDialog.onActivityResult, which copies the file, passes it
            // on and dismisses.
            shadowOf(host).receiveResult(shadowOf(host).peekNextStartedActivityForResult().intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(jpeg)))
            shadowOf(Looper.getMainLooper()).idle()
            // Removes that request, so the next round's peek sees the new one.
            shadowOf(host).nextStartedActivityForResult
            form.findViewById<View>(R.id.btnSignUp).performClick()
            // After each picture, the message names the following one, which shows the picture
            // filled the field that was clicked.
            assertEquals("Please Select a $next Image", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        }

        val login = show(host, SignInFragment()).view!!
        login.findViewById<EditText>(R.id.userName).setText("771234567")
        login.findViewById<EditText>(R.id.password).setText("kamal123")
        login.findViewById<View>(R.id.btnSignIn).performClick()
        waitUntil { shadowOf(host).nextStartedActivity?.component?.className == MainActivity::class.java.name }
        // The typed password must not appear in any log message.
        assertFalse(ShadowLog.getLogs().any { "kamal123" in it.msg })
    }

    @Test
    @Config(shadows = [GazetteerGeocoder::class])
    fun placeSuggestionsListAndATapFetchesThePosition() {
        val host = launchApp() as AppCompatActivity
        // Never attached to a window, so it only gets children when layOut is called.
        val list = RecyclerView(host).apply { layoutManager = LinearLayoutManager(host) }
        val adapter = PlaceAPIAdapter(Places.createClient(host), ArrayList())
        list.adapter = adapter
        var picked: MyLocation? = null
        adapter.setOnLocationClickListener(object : PlaceAPIAdapter.OnLocationClickListener {
            override fun onClicked(myLocation: MyLocation) { picked = myLocation }
        })

        adapter.findLocation("galle")
        // Layout is redone inside the condition, because adapter changes only show after a new
        // layout pass.
        waitUntil { layOut(list); list.childCount == 2 }
        // Of the three "galle" entries, only the two with country code LK are expected, in
        // gazetteer order.
        assertEquals(listOf("Galle Face Green, Colombo", "Galle Fort, Galle"),
            (0..1).map { list.getChildAt(it).findViewById<TextView>(R.id.address1).text.toString() })

        list.getChildAt(1).performClick()
        waitUntil { picked != null }
        assertEquals("Galle Fort, Galle", picked!!.addressLine)
        assertEquals(6.0269, picked!!.lat, 1e-9)
        // The longitude comes from the gazetteer entry's 80.0.
        assertEquals(80.0, picked!!.longi, 1e-9)

        // A new query empties the shown list at once; of two pending queries only the latest one's answer is listed.
        adapter.findLocation("galle")
        adapter.findLocation("kandy")
        layOut(list)
        // Checked before any answer arrives: the list is already empty.
        assertEquals(0, list.childCount)
        waitUntil { layOut(list); list.childCount > 0 }
        assertEquals(listOf("Kandy Lake, Kandy"), (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.address1).text.toString() })
    }

    @Test
    fun mapViewsAndHelpersDrawOnTheMap() {
        val host = launchApp() as BaseActivity
        val mapFragment = show(host, SupportMapWithOnTouch())
        var map: GoogleMap? = null
        mapFragment.getMapAsync { map = it }
        var touches = 0
        mapFragment.setOnTouchListener(object : SupportMapWithOnTouch.OnTouchListener { override fun onTouch() { touches++ } })
        touch(mapFragment.touchView, MotionEvent.ACTION_DOWN, 10f, 0)
        touch(mapFragment.touchView, MotionEvent.ACTION_UP, 10f, 50)
        // A down and an up 50 ms apart count as exactly one touch.
        assertEquals(1, touches)

        val marker = host.addMarkerOnMap(map!!, LatLng(6.9271, 79.8612), 0f, R.drawable.ic_pin_grey)!!
        assertEquals(R.drawable.ic_pin_grey, map!!.markers.single().icon.resourceId)
        marker.tag = MyLocation(1, "Galle Face Green", 6.9271, 79.8612, IconType.RECENT, Date(), null)
        val window = CustomLocationInfoWindow(host.layoutInflater)
        // As the map does: the contents are asked for only when there is no own window.
        val shown = window.getInfoWindow(marker) ?: window.getInfoContents(marker)
        assertEquals("Galle Face Green", shown.findViewById<TextView>(R.id.txtLocation).text.toString())
        map!!.addMarker(MarkerOptions().position(marker.position).icon(CustomMarkerView.getMarkerIcon(host, "Galle Face", true, "5")))
        // The custom marker icon must be a bitmap with a real width.
        assertTrue(map!!.markers.last().icon.bitmap.width > 0)

        val route = listOf(com.google.maps.model.LatLng(6.9271, 79.8612), com.google.maps.model.LatLng(6.9344, 79.8428))
        // One path comes from an encoded directions route and one from a plain point list;
        // polylines keeps them in the order they were added.
        host.addPolyline(DirectionsResult().apply { routes = arrayOf(DirectionsRoute().apply { overviewPolyline = EncodedPolyline(route) }) }, map!!)
        host.addPolyline(listOf(LatLng(7.0, 80.0)), map!!)
        val (fromRoute, fromPath) = map!!.polylines
        // The encoding keeps 5 decimals; rounding both sides to 4 removes the floating error left
        // by decoding.
        assertEquals(route.map { it.lat to it.lng }, fromRoute.points.map { Math.round(it.latitude * 1e4) / 1e4 to Math.round(it.longitude * 1e4) / 1e4 })
        assertEquals(listOf(LatLng(7.0, 80.0)), fromPath.points)

        val pager = DeactivatedViewPager(host)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = 2
            override fun isViewFromObject(view: View, item: Any) = view === item
            override fun instantiateItem(container: ViewGroup, position: Int) = TextView(host).also { container.addView(it) }
        }
        host.setContentView(pager)
        CommonUtils.hideSoftKeyboard(host)
        layOut(pager)
        val start = SystemClock.uptimeMillis()
        // Events 20 ms apart move the finger from x 400 to 20, a fast leftward swipe across both
        // pages.
        listOf(MotionEvent.ACTION_DOWN to 400f, MotionEvent.ACTION_MOVE to 300f, MotionEvent.ACTION_MOVE to 50f, MotionEvent.ACTION_UP to 20f)
            .forEachIndexed { i, (action, x) -> touch(pager, action, x, start + 20L * i) }
        // The pager is still on page 0 after that swipe.
        assertEquals(0, pager.currentItem)
    }

    @Test
    fun notificationIsPostedOnItsChannel() {
        val host = launchApp() as AppCompatActivity
        host.sendNotification("New trip", "A passenger is waiting", R.drawable.ic_pin_grey, "trips", NotificationCompat.PRIORITY_HIGH)

        val manager = host.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() fails unless exactly one notification was posted.
        val posted = shadowOf(manager).allNotifications.single()
        assertEquals("trips", posted.channelId)
        assertEquals("A passenger is waiting", posted.extras.getString(NotificationCompat.EXTRA_TEXT))
        // The channel exists afterwards, with its name and description taken from resources.
        val channel = manager.getNotificationChannel("trips")
        assertEquals(host.getString(R.string.channel_name), channel.name.toString())
        assertEquals(host.getString(R.string.channel_description), channel.description)
    }

    @Test
    fun recentLocationsComeBackNewestFirstAndTheSameIdReplacesItsRow() {
        val app = RuntimeEnvironment.getApplication() as OntaDriverApp
        // Builds the database named "recent-locations" through the app module and takes its DAO.
        val dao = MainModule(app, "recent-locations", BuildConfig.BASE_URL).provideDataBase().getRecentLocationDAO()
        val home = MyLocation(1, "Home", 6.9, 79.8, IconType.RECENT, Date(1000), null)
        val work = MyLocation(2, "Work", 6.93, 79.85, IconType.RECENT, Date(2000), "6.93,79.85")
        val newHome = home.copy(addressLine = "New home", dateCreated = Date(3000))
        // newHome shares id 1 with home and has the newest date.
        listOf(home, work, newHome).forEach { dao.insertRecentLocation(it) }

        // The home row is replaced, not duplicated, and the rows come back by dateCreated
        // descending: 3000, then 2000.
        assertEquals(listOf(newHome, work), dao.getRecentLocations())
    }
}
