/*
 * Checks what a cold start shows. With no stored session, the launcher screen is the driver login
 * with its labels and links. After one sign-in, a later start skips login and hands over to the
 * home screen. The class rule keeps one StandInServer process for both tests.
 */
package com.mivodor.android.driver

import android.preference.PreferenceManager
import com.mivodor.android.dilangolibrary.common.SharedPrefKeys
import com.mivodor.android.driver.ui.auth.DriverAuthActivity
import com.mivodor.android.driver.ui.home.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    companion object {
        @ClassRule @JvmField val server = StandInServer()
    }

    @Test
    fun startShowsTheLoginScreen() {
        val login = launchApp()

        assertTrue(login is DriverAuthActivity)
        assertEquals("Driver Login", login.textOf(R.id.txtappName))
        assertEquals("Sign in", login.textOf(R.id.btnSignIn))
        assertTrue(login.textOf(R.id.lnkSignUp).isNotEmpty() && login.textOf(R.id.lnkForgotPassword).isNotEmpty())
        val prefs = PreferenceManager.getDefaultSharedPreferences(login)
        // The login screen must store an auth token on its own; waitUntil idles the main looper
        // until the network reply has written it.
        waitUntil { prefs.getString(SharedPrefKeys.AUTH_TOKEN.name, "")!!.isNotEmpty() }
    }

    @Test
    fun storedSessionOpensTheHomeScreen() {
        signIn("771234567", "kamal123")

        val login = launchApp()

        // The session stored by signIn makes the login screen finish itself and start
        // MainActivity, which next() opens.
        assertTrue(login.isFinishing)
        assertTrue(next(login) is MainActivity)
    }
}
