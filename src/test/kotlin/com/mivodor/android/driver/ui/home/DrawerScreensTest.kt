/*
 * Robolectric tests for screens opened from the home screen's navigation drawer: trip lists with
 * paging and type buttons, My Account with its dashboard and payment methods, profile editing, and
 * About Us. openFromDrawer signs in, opens the drawer and triggers a menu item. trips() waits
 * until a list load has ended before the list is read. server.down is used to make one page load
 * fail so that a later scroll can load it again. Profile edits are confirmed by signing in
 * straight against the server with the new password.
 */
package com.mivodor.android.driver.ui.home

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mivodor.android.driver.AbouttUs
import com.mivodor.android.driver.R
import com.squareup.picasso.PicassoProvider
import com.mivodor.android.driver.StandInServer
import com.mivodor.android.driver.click
import com.mivodor.android.driver.next
import com.mivodor.android.driver.signIn
import com.mivodor.android.driver.textOf
import com.mivodor.android.driver.type
import com.mivodor.android.driver.ui.profile.ProfileActivity
import com.mivodor.android.driver.waitUntil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DrawerScreensTest {
    companion object {
        @ClassRule @JvmField val server = StandInServer()
    }

    /** Signs in and taps the drawer item [item] (Kamal has 14 trips: 8 past, 6 upcoming; pages of 5). */
    private fun openFromDrawer(item: Int, phone: String = "771234567", password: String = "kamal123"): Activity {
        val home = signIn(phone, password)
        home.click(R.id.btnMenu)
        home.findViewById<NavigationView>(R.id.nav_view)!!.menu.performIdentifierAction(item, 0)
        waitUntil { true }
        return home
    }

    /**
     * findViewsWithText matches the text in views' content, and isShown also requires every
     * ancestor to be visible.
     */
    private fun Activity.shows(text: String): Boolean =
        ArrayList<View>().also { window.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.any { it.isShown }

    /** The trip list, once its load has ended. */
    private fun Activity.trips(): RecyclerView {
        val list = findViewById<RecyclerView>(R.id.lstTrips)!!
        // The progress bar sits in the list's grandparent view.
        val progress = (list.parent.parent as View).findViewById<View>(R.id.progressBar)
        // Both conditions must hold: the progress bar hidden and no adapter updates pending.
        waitUntil { progress.visibility == View.GONE && !list.hasPendingAdapterUpdates() }
        return list
    }

    /** The pickups of the rows on screen. */
    private fun RecyclerView.pickups() = (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.txtPickup).text.toString() }

    private fun scrollToEnd(list: RecyclerView) {
        // Scrolling to the last item is what requests the next page. Two seconds of looper time
        // lets the smooth scroll finish.
        list.smoothScrollToPosition(list.adapter!!.itemCount - 1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    @Test
    fun pastTripsShowTheFirstPageOfPastTrips() {
        val list = openFromDrawer(R.id.nav_pastrips).trips()

        assertEquals(5, list.adapter!!.itemCount)
        assertEquals(listOf("Colombo Fort Railway Station", "Majestic City, Bambalapitiya"), list.pickups().take(2))
        // The first row's amount is shown with the "Rs. " prefix and two decimals.
        assertEquals("Rs. 250.00", list.getChildAt(0).findViewById<TextView>(R.id.txtAmount).text.toString())
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPageUntilTheLast() {
        val home = openFromDrawer(R.id.nav_pastrips)
        home.trips()
        // The first page-end scroll happens with the server down, so that load fails. The list is
        // then scrolled back to the top, and a second scroll must still load the remaining page.
        server.down { scrollToEnd(home.trips()); home.trips() }
        home.trips().smoothScrollToPosition(0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        scrollToEnd(home.trips())
        // 8 is the first page of 5 plus the 3 remaining past trips. A further scroll adds nothing,
        // and the last row is the last past trip.
        assertEquals(8, home.trips().adapter!!.itemCount)
        scrollToEnd(home.trips())
        assertEquals(8, home.trips().adapter!!.itemCount)
        assertEquals("Borella Kanatte", home.trips().pickups().last())
    }

    @Test
    fun typeButtonsReloadTheListWithTheirTrips() {
        val home = openFromDrawer(R.id.nav_pastrips)
        home.trips()

        // Tapping upcoming alone, or past followed by upcoming, must both give the same first
        // page. This shows that switching type replaces the list instead of appending to it.
        for (buttons in listOf(listOf(R.id.rdoUpComing), listOf(R.id.rdoPast, R.id.rdoUpComing))) {
            buttons.forEach { home.click(it) }
            val list = home.trips()
            assertEquals(5, list.adapter!!.itemCount)
            assertEquals(listOf("Nugegoda Junction", "Majestic City, Bambalapitiya"), list.pickups().take(2))
        }
    }

    /**
     * Creates Picasso's content provider, which the manifest declares and Android creates at start
     * (Robolectric does not). The app's FileProvider is left alone: it would cache this test's
     * folders for the tests after it.
     */
    private fun installProviders() {
        val app = RuntimeEnvironment.getApplication()
        // The provider info is taken from the manifest, so the provider is created with its
        // declared authority.
        val picasso = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers
            .single { it.name == PicassoProvider::class.java.name }
        Robolectric.buildContentProvider(PicassoProvider::class.java).create(picasso)
    }

    @Test
    fun myAccountShowsTheDashboardAndPaymentMethods() {
        installProviders()
        val home = openFromDrawer(R.id.nav_myacc)
        val methods = home.findViewById<RecyclerView>(R.id.lstPayment)!!
        // The dashboard and the payment list load separately, so the test waits for both.
        waitUntil { methods.childCount == 3 && home.textOf(R.id.txtTrips) == "14" }

        assertEquals("6 2", home.textOf(R.id.txtAllCompleted) + " " + home.textOf(R.id.txtAllRejected))
        assertEquals("LKR 670.00 LKR 3570.00 LKR 150.00 LKR 100.00 LKR 50.00", listOf(R.id.txtTodayEarn, R.id.txtTotalAmountAll,
            R.id.txttotalcom, R.id.txtPaidAmount, R.id.txtamounttopay).joinToString(" ") { home.textOf(it) })
        assertEquals("TUK", home.textOf(R.id.textView4))
        assertEquals(R.drawable.mivodor_tuk_icon_small,
            shadowOf(home.findViewById<ImageView>(R.id.mainImageVehicle)!!.drawable).createdFromResId)

        // The second payment method opens a dialog titled "Card".
        methods.getChildAt(1).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Card", dialog.findViewById<TextView>(R.id.txtTitle).text.toString())
        // Picasso hands its decoded images to the screen in batches, 200 ms apart on the device's clock.
        waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); dialog.findViewById<ImageView>(R.id.imgpaymnt).drawable != null }
        dialog.findViewById<View>(R.id.btnBack).performClick()
        assertFalse(dialog.isShowing)

        var reloaded = false
        // onChanged fires when the adapter reports a full data change, which shows that the list
        // was loaded again.
        methods.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() { override fun onChanged() { reloaded = true } })
        val account = (home as AppCompatActivity).supportFragmentManager.findFragmentById(R.id.fragmentsContainer)!!
        // Detaching and reattaching recreates the fragment's view. The count must still be 3
        // afterwards, so the reload does not duplicate methods.
        home.supportFragmentManager.beginTransaction().detach(account).commitNow()
        home.supportFragmentManager.beginTransaction().attach(account).commitNow()
        waitUntil { reloaded }
        assertEquals(3, methods.adapter!!.itemCount)
    }

    @Test
    fun profileSavesTheEditsOnTheServerAndKeepsThem() {
        val home = openFromDrawer(R.id.nav_profile, "772345678", "nimal123")
        val profile = next(home) as ProfileActivity
        // The profile screen shows the current password along with the mobile number, name and
        // email.
        assertEquals("772345678 Nimal Silva nimal@example.com nimal123", listOf(R.id.txtMobile, R.id.txtName, R.id.txtEmail,
            R.id.txtPassword).joinToString(" ") { profile.textOf(it) })

        profile.type(R.id.txtName, "Nimal de Silva")
        profile.type(R.id.txtEmail, "nimal.silva@example.com")
        profile.type(R.id.txtPassword, "nimal456")
        profile.click(R.id.btnSaveProfile)

        waitUntil { profile.shows("Profile updated successfully") }
        // Signing in with the new password proves the server saved it; the reply's username field
        // holds the email.
        val user = StandInServer.call("POST", "auth/signin", body = JSONObject().put("username", "+94772345678")
            .put("password", "nimal456").put("role", "driver")).getJSONObject("data").getJSONObject("user")
        assertEquals("Nimal de Silva nimal.silva@example.com", user.getString("name") + " " + user.getString("username"))
        profile.click(R.id.btnBackHome)
        assertTrue(profile.isFinishing)
        // Reopening the profile must show the saved name and password.
        home.findViewById<NavigationView>(R.id.nav_view)!!.menu.performIdentifierAction(R.id.nav_profile, 0)
        val again = next(home)
        assertEquals("Nimal de Silva nimal456", again.textOf(R.id.txtName) + " " + again.textOf(R.id.txtPassword))
    }

    @Test
    fun aboutUsOpensFromTheDrawerAndGoesBack() {
        val about = next(openFromDrawer(R.id.nav_aboutus))
        assertTrue(about is AbouttUs && about.shows("About Us"))

        // Taps the first view whose text contains "Back".
        ArrayList<View>().also { about.window.decorView.findViewsWithText(it, "Back", View.FIND_VIEWS_WITH_TEXT) }[0].performClick()

        assertTrue(about.isFinishing)
    }
}
