/*
 * Robolectric tests for driver sign-in and sign-out. Sign-in goes through the shared signIn
 * helper, and its effects are read back from the default SharedPreferences and from the
 * StandInServer log, where a socket handshake line must appear. The client-side checks and a
 * refused password are driven by hand from the login screen, asserting the dialog message and that
 * nothing was started or saved. Sign-out from either the drawer or the profile screen goes through
 * signOutFrom. Each sign-out test then reads the driver's vehicle availability from a fresh server
 * sign-in.
 */
package com.mivodor.android.driver.ui.auth

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.preference.PreferenceManager
import android.support.design.widget.NavigationView
import android.view.View
import com.mivodor.android.dilangolibrary.common.SharedPrefKeys
import com.mivodor.android.dilangolibrary.common.getAuthToken
import com.mivodor.android.dilangolibrary.common.getDriverVehicleInfo
import com.mivodor.android.driver.R
import com.mivodor.android.driver.StandInServer
import com.mivodor.android.driver.click
import com.mivodor.android.driver.launchApp
import com.mivodor.android.driver.next
import com.mivodor.android.driver.signIn
import com.mivodor.android.driver.type
import com.mivodor.android.driver.ui.home.MainActivity
import com.mivodor.android.driver.ui.profile.ProfileActivity
import com.mivodor.android.driver.viewWithText
import com.mivodor.android.driver.waitUntil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    companion object {
        @ClassRule @JvmField val server = StandInServer()
    }

    @Test
    fun signInSavesTheSessionConnectsTheSocketAndOpensHome() {
        // Counts the handshake lines for this driver id. The count is taken before and after
        // sign-in because earlier tests in the class may already have written such lines.
        val handshakes = { StandInServer.log.readLines().count { it.matches(Regex("\\[socket] HANDSHAKE bound .* to driver 5d0000000000000000000002")) } }
        val before = handshakes()
        val home = signIn("772345678", "nimal123")

        assertTrue(home is MainActivity)
        val prefs = PreferenceManager.getDefaultSharedPreferences(home)
        assertEquals("nimal123", prefs.getString(SharedPrefKeys.PASSW.name, ""))
        assertTrue(prefs.getBoolean(SharedPrefKeys.IS_VERIFIED_PIN.name, false))
        assertTrue(prefs.getString(SharedPrefKeys.CURRENT_USER.name, "")!!.contains("+94772345678"))
        // The stored token must equal the one the server issues for the same phone, password and
        // role.
        assertEquals(StandInServer.tokenOf("+94772345678", "nimal123", "driver"), prefs.getAuthToken())
        // A delta of 0.0 requires the vehicle's per-km amount to be exactly 70.0.
        assertEquals(70.0, prefs.getDriverVehicleInfo().amountPerKm, 0.0)
        // The socket connects after home opens, so the new handshake is awaited rather than
        // checked at once.
        waitUntil { handshakes() > before }
    }

    @Test
    fun signInChecksShowTheirMessageAndSendNothing() {
        val login = launchApp()
        // The cases are an empty phone, an 8-digit phone, an empty password and a 5-character
        // password. Each one must be stopped before any request is sent.
        for ((phone, password, message) in listOf(
                Triple("", "sunil123", "Phone Number Cannot Be Empty"),
                Triple("77345678", "sunil123", "Invalid Phone Number"),
                Triple("773456789", "", "Password Cannot Be Empty"),
                Triple("773456789", "sunil", "Password Should be More than 6 characters"))) {
            login.type(R.id.userName, phone)
            login.type(R.id.password, password)
            login.click(R.id.btnSignIn)
            // The message is read straight away, without waiting, because these checks run when
            // the button is tapped.
            assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
            // A progress bar still GONE shows that no request was sent.
            assertEquals(View.GONE, login.findViewById<View>(R.id.progress).visibility) // no request under way
        }
    }

    @Test
    fun refusedPasswordShowsTheServersMessage() {
        val login = launchApp()
        login.type(R.id.userName, "773456789")
        login.type(R.id.password, "wrong-password")
        login.click(R.id.btnSignIn)

        // The refusal comes back from the server, so the test waits for the dialog to appear.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals("Invalid phone number or password", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        // A refused sign-in must start no activity and must not save CURRENT_USER.
        assertNull(shadowOf(login).nextStartedActivity)
        assertFalse(PreferenceManager.getDefaultSharedPreferences(login).contains(SharedPrefKeys.CURRENT_USER.name))
    }

    @Test
    fun signOutFromTheDrawerSetsTheDriverOfflineAndOpensLogin() {
        val home = signIn("771234567", "kamal123")

        signOutFrom(home)

        assertFalse(availabilityOf("+94771234567", "kamal123"))
    }

    @Test
    fun signOutFromTheProfileSetsTheDriverOfflineAndOpensLogin() {
        val home = signIn("773456789", "sunil123")
        // The profile item is triggered on the menu directly, without opening the drawer first.
        home.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_profile, 0)
        val profile = next(home)
        assertTrue(profile is ProfileActivity)

        signOutFrom(profile)

        assertFalse(availabilityOf("+94773456789", "sunil123"))
    }

    /** Taps "Sign out", confirms, and checks that the login screen opens on a cleared task with cleared preferences. */
    private fun signOutFrom(screen: Activity) {
        screen.viewWithText("Sign out")!!.performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Sign-out is asynchronous; the test waits until every preference has been cleared before
        // it looks for the login screen.
        waitUntil { PreferenceManager.getDefaultSharedPreferences(screen).all.isEmpty() }
        val login = next(screen)
        // Masking the intent's flags with both bits lets other flags vary, while still requiring
        // NEW_TASK and CLEAR_TASK together.
        val cleared = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        assertEquals(cleared, login.intent.flags and cleared)
        assertTrue(login is DriverAuthActivity && !login.isFinishing)
    }

    /**
     * Signs in again on the server and reads data.user.vehicle.availability, which sign-out must
     * have set to false.
     */
    private fun availabilityOf(phone: String, password: String): Boolean =
            StandInServer.call("POST", "auth/signin", body = JSONObject().put("username", phone).put("password", password).put("role", "driver"))
                    .getJSONObject("data").getJSONObject("user").getJSONObject("vehicle").getBoolean("availability")
}
