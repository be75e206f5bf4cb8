/*
 * Robolectric tests that run the forgot-password flow end to end: from the login screen through
 * the PIN screen and the reset dialog, and through the library PinFragment placed on the login
 * activity. Each test starts from loginScreen. The PIN is read back with StandInServer.pinSentTo
 * using the +94 form of the number, while the screens are given the 9-digit form. Dialog helpers
 * always read the newest AlertDialog known to ShadowAlertDialog, so an assertion sees whichever
 * dialog the app showed last. Outcomes are confirmed by signing in directly against the server
 * with signInStatus, not only by what the screens show.
 */
package com.mivodor.android.driver.ui.auth

import android.app.Activity
import android.app.AlertDialog
import android.preference.PreferenceManager
import android.support.design.widget.TextInputLayout
import android.widget.EditText
import android.widget.TextView
import com.mivodor.android.dilangolibrary.common.SharedPrefKeys
import com.mivodor.android.dilangolibrary.data.sources.remote.ApiService
import com.mivodor.android.dilangolibrary.ui.auth.PinFragment
import com.mivodor.android.driver.R
import com.mivodor.android.driver.StandInServer
import com.mivodor.android.driver.click
import com.mivodor.android.driver.launchApp
import com.mivodor.android.driver.next
import com.mivodor.android.driver.type
import com.mivodor.android.driver.ui.home.MainActivity
import com.mivodor.android.driver.viewWithText
import com.mivodor.android.driver.waitUntil
import io.reactivex.Flowable
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.IOException
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class PasswordResetTest {
    companion object {
        /**
         * JUnit needs a class rule to be a public static field, and JvmField on the companion
         * property provides that, so one StandInServer wraps every test in this class.
         */
        @ClassRule @JvmField val server = StandInServer()
    }

    @Test
    fun forgotPasswordResetsThePasswordWithThePinTheServerSent() {
        val login = loginScreen()
        login.type(R.id.userName, "772345678")
        login.click(R.id.lnkForgotPassword)
        val pinScreen = next(login)
        assertTrue(pinScreen is PinActivity)

        // The test waits for the success text before reading the PIN, so that the server has
        // recorded a PIN for this number by the time pinSentTo is called.
        pinScreen.click(R.id.lnkResendCode)
        waitUntil { pinScreen.viewWithText("Pin sending Success") != null }
        val pin = StandInServer.pinSentTo("+94772345678")
        pinScreen.findViewById<TextInputLayout>(R.id.tiPin).editText!!.setText(pin)
        pinScreen.click(R.id.btnVerifyCode)
        // The reset dialog appears only after the PIN is verified; resetDialog waits for it by
        // looking for its btnReset view.
        val reset = resetDialog()
        reset.enter("nimal456", "nimal456")
        // The PIN screen finishing marks the end of the reset, and only after that is the old
        // password tried.
        waitUntil { pinScreen.isFinishing }

        // 401 shows that the old password is refused. The login screen is still present under the
        // PIN screen, so it can then sign in with the new password.
        assertEquals(401, signInStatus("+94772345678", "nimal123"))
        login.type(R.id.password, "nimal456")
        login.click(R.id.btnSignIn)
        assertTrue(next(login) is MainActivity)
    }

    @Test
    fun forgotPasswordRefusesAnEmptyOrUnknownNumberAndAWrongPin() {
        val login = loginScreen()
        login.click(R.id.lnkForgotPassword)
        // An empty number is refused before any request is made, so the message is checked at once
        // without waiting.
        assertEquals("Please Enter your Phone number to Proceed", latestMessage())
        // An unknown number is only refused after the server replies, so this check has to wait.
        login.type(R.id.userName, "779999999")
        login.click(R.id.lnkForgotPassword)
        waitUntil { latestMessage() == "You are Not an authorized user" }

        login.type(R.id.userName, "771234567")
        login.click(R.id.lnkForgotPassword)
        val pinScreen = next(login)
        pinScreen.findViewById<TextInputLayout>(R.id.tiPin).editText!!.setText("0000")
        pinScreen.click(R.id.btnVerifyCode)

        waitUntil { latestMessage() == "Invalid PIN" }
        // After a wrong PIN the PIN screen must stay open.
        assertTrue(!pinScreen.isFinishing)
    }

    @Test
    fun resetChecksShowTheirTextAndKeepTheDialogOpen() {
        val login = loginScreen()
        login.type(R.id.userName, "773456789")
        login.click(R.id.lnkForgotPassword)
        val pinScreen = next(login)
        pinScreen.findViewById<TextInputLayout>(R.id.tiPin).editText!!.setText(StandInServer.pinSentTo("+94773456789"))
        pinScreen.click(R.id.btnVerifyCode)
        val reset = resetDialog()

        // Each Triple holds the password, the confirmation and the text expected in txtValidate.
        // The second case shows that a confirmation of a single space also counts as empty.
        for ((password, confirm, text) in listOf(
                Triple("", "sunil456", "Password Empty"),
                Triple("sunil456", " ", "Password Empty"),
                Triple("sunil456", "sunil457", "Passwords Does Not Match"))) {
            reset.enter(password, confirm)
            assertEquals(text, reset.findViewById<TextView>(R.id.txtValidate).text.toString())
            // A failed check must leave the dialog showing, so the same dialog is reused for the
            // next case.
            assertTrue(reset.isShowing)
        }
        // No reset went through, so the old password still signs in with status 200.
        assertEquals(200, signInStatus("+94773456789", "sunil123"))
    }

    @Test
    fun libraryPinFragmentResetsThePasswordOfItsPhoneNumber() {
        // The cast gives access to supportFragmentManager here, and to signInVM in the last test.
        val login = loginScreen() as DriverAuthActivity
        // The fragment is set to forgot-password mode with the 9-digit number before it is added,
        // so it asks for a PIN as soon as it is committed.
        val fragment = PinFragment().apply { isForgotPassword = true; phnNumber = "771234567" }
        login.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        waitUntil { shadowOf(login).peekNextStartedActivity() != null } // the PIN was sent: DriverAuthActivity asks for PinActivity
        val pin = StandInServer.pinSentTo("+94771234567")
        fragment.view!!.findViewById<TextInputLayout>(R.id.tiPin).editText!!.setText(pin)
        fragment.view!!.findViewById<TextView>(R.id.btnPinOk).performClick()
        val reset = resetDialog()
        reset.enter("kamal456", "kamal456")

        waitUntil { latestMessage() == "Your Password has been reset Successfully" }
        assertEquals(200, signInStatus("+94771234567", "kamal456"))
    }

    @Test
    fun failuresWithoutAMessageShowTheUsualMessages() {
        val login = loginScreen() as DriverAuthActivity
        // The proxy answers every ApiService method with a Flowable that fails with an IOException
        // that has no message, so every request the view model makes fails.
        val api = Proxy.newProxyInstance(ApiService::class.java.classLoader, arrayOf(ApiService::class.java)) { _, _, _ -> Flowable.error<Any>(IOException()) }
        // Only the API is swapped; the new SignInVM keeps the activity's database and preferences.
        login.signInVM = SignInVM(api as ApiService, login.signInVM.myDataBase, login.signInVM.sharedPref)
        val fragment = PinFragment().apply { isForgotPassword = true; phnNumber = "771234567" }
        login.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The failed PIN request falls back to this fixed text, because the error has no message.
        waitUntil { latestMessage() == "You are Not an authorized user" }
        fragment.view!!.findViewById<TextInputLayout>(R.id.tiPin).editText!!.setText("1234")
        fragment.view!!.findViewById<TextView>(R.id.btnPinOk).performClick()
        // A failed PIN check falls back to "Failed request" for the same reason.
        waitUntil { latestMessage() == "Failed request" }
    }

    /** The login screen once it holds the pre-login token (requests before that are refused by the server). */
    private fun loginScreen(): Activity {
        val login = launchApp()
        val prefs = PreferenceManager.getDefaultSharedPreferences(login)
        // The default "" together with !! makes the wait end once any non-empty token has been
        // stored.
        waitUntil { prefs.getString(SharedPrefKeys.AUTH_TOKEN.name, "")!!.isNotEmpty() }
        return login
    }

    private fun resetDialog(): AlertDialog {
        // The wait checks for btnReset so that message dialogs shown earlier are not taken for the
        // reset dialog.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.findViewById<TextView>(R.id.btnReset) != null }
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    /**
     * The helper fills both fields before tapping, because the checks run on the tap and write
     * their result to txtValidate.
     */
    private fun AlertDialog.enter(password: String, confirm: String) {
        findViewById<EditText>(R.id.etPassword).setText(password)
        findViewById<EditText>(R.id.etVerifyPw).setText(confirm)
        findViewById<TextView>(R.id.btnReset).performClick()
    }

    /**
     * Returns null when no dialog has been shown or the latest dialog has no message.
     */
    private fun latestMessage() = ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message?.toString() }

    /**
     * Signs in straight against the server as a driver and returns status.code from the reply, for
     * example 200 for a valid password and 401 for a refused one.
     */
    private fun signInStatus(phone: String, password: String) = StandInServer.call("POST", "auth/signin",
            body = JSONObject().put("username", phone).put("password", password).put("role", "driver")).getJSONObject("status").getInt("code")
}
