/*
 * Robolectric tests for the five-step sign-up wizard (DriverSignUp, whose steps are fragments in a
 * ViewPager), for the library DriverSignUpFragment form, and for a reply arriving after the last
 * step is gone. openWizard waits for the stored token and opens the wizard from the login screen.
 * fillWizard walks the steps using fill, press and pick. press taps a step's button, runs the main
 * looper and reports any new dialog message. pick answers the image chooser with a generated JPEG
 * through the camera or the gallery path. Results are checked through the popup text, the pager
 * position and the server's log, files and sign-in replies.
 */
package com.mivodor.android.driver.ui.auth

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.preference.PreferenceManager
import android.provider.MediaStore
import android.support.design.widget.TextInputLayout
import android.support.v4.app.DialogFragment
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.Spinner
import com.mivodor.android.dilangolibrary.common.SharedPrefKeys
import com.mivodor.android.dilangolibrary.ui.auth.DriverSignUpFragment
import com.mivodor.android.driver.R
import com.mivodor.android.driver.StandInServer
import com.mivodor.android.driver.click
import com.mivodor.android.driver.launchApp
import com.mivodor.android.driver.next
import com.mivodor.android.driver.waitUntil
import io.reactivex.plugins.RxJavaPlugins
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
import java.awt.image.BufferedImage
import java.io.File
import java.io.OutputStream
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class SignUpTest {
    companion object {
        @ClassRule @JvmField val server = StandInServer()
    }

    @Test
    fun newDriverSignsUpWithPickedImages() {
        val wizard = openWizard()
        // camera = true makes the driver photo go through the camera path, while the other images
        // use the gallery.
        wizard.fillWizard("779999999", "new@example.com", camera = true)
        wizard.page(5).findViewById<View>(R.id.btnSignUp).performClick()

        // The wizard finishes only when sign-up succeeds.
        waitUntil { wizard.isFinishing }
        assertTrue(popup()!!.startsWith("Sign up is successful."))
        // single fails unless the log holds exactly one sign-up line.
        val line = StandInServer.log.readLines().single { it.startsWith("[signup] driver ") }
        // The phone reaches the server in its +94 form, followed by ";".
        assertTrue(line.contains(" +94779999999;"))
        // The directory holding the uploaded images follows "files in " in the log line.
        val files = File(line.substringAfter("files in ")).listFiles()!!
        assertEquals(6, files.size)
        // Each stored file must start with the JPEG start-of-image marker FF D8, so both the
        // camera and the gallery paths uploaded real JPEG bytes.
        assertTrue(files.all { it.readBytes().take(2) == listOf(0xFF.toByte(), 0xD8.toByte()) })
        // "secret1" is the password fillWizard enters on step 1.
        val user = StandInServer.call("POST", "auth/signin", body = JSONObject().put("username", "+94779999999")
            .put("password", "secret1").put("role", "driver")).getJSONObject("data").getJSONObject("user")
        // The spinner selection 5 made in fillWizard must reach the server as vehicle type 6.
        assertEquals(6, user.getJSONObject("vehicle").getInt("type"))
    }

    @Test
    fun phoneUsedBeforeIsRefused() {
        val wizard = openWizard()
        // This number already belongs to an account that other tests sign in with, so the server
        // refuses it.
        wizard.fillWizard("771234567", "other@example.com")
        wizard.page(5).findViewById<View>(R.id.btnSignUp).performClick()

        waitUntil { popup() == "Failed to Sign Up. Phone Number has been used before." }
        // A refused sign-up leaves the wizard open.
        assertFalse(wizard.isFinishing)
    }

    @Test
    fun eachStepKeepsItsPageUntilItsFieldsPass() {
        val w = openWizard()
        // press returns the dialog text while a check fails and null once the step passes. The
        // pager's currentItem is zero-based, so step n is item n - 1.
        assertEquals("Please Enter your Name", w.press(1))
        w.fill(1, R.id.tiName to "Saman", R.id.tiPhoneNo to "77123")
        assertEquals("Please Enter a Valid Phone Number", w.press(1))
        // A short phone number also sets an error on its TextInputLayout.
        assertEquals("Invalid phone number", w.page(1).findViewById<TextInputLayout>(R.id.tiPhoneNo).error)
        w.fill(1, R.id.tiPhoneNo to "")
        assertEquals("Please Enter a Phone Number", w.press(1))
        // A 10-digit number with a leading 0 passes, because the next message is about the email.
        w.fill(1, R.id.tiPhoneNo to "0778888888")
        assertEquals("Please Enter a Valid Email", w.press(1))
        w.fill(1, R.id.tiEmail to "saman@example.com")
        assertEquals("Please Enter a Valid Password \n  Password should be longer than 6 characters", w.press(1))
        // The pager stays on step 1 while any of its checks fail.
        assertEquals(0, w.pager().currentItem)
        w.fill(1, R.id.tiPassword to "secret1")
        assertNull(w.press(1))
        // Only a passing step moves the pager on.
        assertEquals(1, w.pager().currentItem)

        assertEquals("Please Enter a Permanent Address", w.press(2))
        w.fill(2, R.id.tiPermenantAddress to "1 Main St")
        assertEquals("Please Enter a Valid Present Address", w.press(2))
        w.fill(2, R.id.tiPresentAddress to "2 Main St")
        assertEquals("Please Enter a Valid Home Number", w.press(2))
        w.fill(2, R.id.tiHomeNumber to "11234")
        assertEquals("Please Enter a Valid Phone Number", w.press(2))
        // For the home number the error is set on the EditText, not on the layout.
        assertEquals("Invalid phone number", w.page(2).findViewById<TextInputLayout>(R.id.tiHomeNumber).editText!!.error)
        w.fill(2, R.id.tiHomeNumber to "112345678")
        assertEquals("Please Enter a Valid NIC/Passport Number", w.press(2))
        w.fill(2, R.id.tiIdNumber to "901234567V")
        assertEquals("Please Enter a Valid Driving License Number", w.press(2))
        assertEquals(1, w.pager().currentItem)
        w.fill(2, R.id.tiDrivingLicenseNumber to "B7654321")
        assertNull(w.press(2))

        // Step 3 only checks the revenue license number; the vehicle type spinner is left at its
        // default.
        assertEquals("Please Enter a Valid Revenue License Number", w.press(3))
        assertEquals(2, w.pager().currentItem)
        w.fill(3, R.id.tiRevenueLicenseNumber to "RL-1")
        assertNull(w.press(3))

        // Step 4 checks the images in order: driver photo, driver license, vehicle, insurance.
        assertEquals("Please Select a Driver Image", w.press(4))
        w.pick(4, R.id.imgDriverPhoto)
        assertEquals("Please Select a Driver License Image", w.press(4))
        w.pick(4, R.id.imgDriverLicense)
        assertEquals("Please Select a Vehicle Image", w.press(4))
        w.pick(4, R.id.imgvehicle)
        assertEquals("Please Select a Insurance Image", w.press(4))
        assertEquals(3, w.pager().currentItem)
        w.pick(4, R.id.imgInsurance)
        assertNull(w.press(4))

        // Step 5 asks for the terms first, so the missing revenue license image is never reported
        // here.
        assertEquals("Please Agree to Our Terms and Conditions", w.press(5))
        assertEquals(4, w.pager().currentItem)
        assertFalse(w.isFinishing)
    }

    @Test
    fun loginFormSignUpBeforeTheFirstTokenFails() {
        // launchApp runs inside server.down, and the wait for "Loading failed" happens inside that
        // block too, so the first token load has failed before the block ends.
        val login = server.down { launchApp().also { waitUntil { popup() == "Loading failed" } } } as DriverAuthActivity
        val form = DriverSignUpFragment()
        login.supportFragmentManager.beginTransaction().add(android.R.id.content, form).commitNow()
        listOf(R.id.tiName to "Saman", R.id.tiPhoneNo to "775556666", R.id.tiEmail to "saman@example.com", R.id.tiPassword to "saman123",
            R.id.tiPermenantAddress to "Kandy", R.id.tiPresentAddress to "Colombo", R.id.tiHomeNumber to "0112345678",
            R.id.tiIdNumber to "901234567V", R.id.tiDrivingLicenseNumber to "B1234567", R.id.tiRevenueLicenseNumber to "RL-77")
            .forEach { (id, text) -> form.view!!.findViewById<TextInputLayout>(id).editText!!.setText(text) }
        // One temporary JPEG is given to all six image fields, skipping the picker dialog.
        val image = File.createTempFile("image", ".jpg").apply { outputStream().use { jpeg(it) } }
        form.apply { driverImage = image; driverLicenseImage = image; vehicleImage = image; insuranceImage = image; revenueLicenseImage = image; noObjectionImage = image }
        form.view!!.findViewById<View>(R.id.btnSignUp).performClick()

        // The test waits until a different popup replaces the loading failure.
        waitUntil { popup() != "Loading failed" }
        assertEquals("Driver Sign up failed , Please contact Mivodor Support Service", popup())
    }

    @Test
    fun leavingTheLastStepDuringSignUpDropsTheReply() {
        val wizard = openWizard()
        wizard.fillWizard("778888888", "late@example.com")
        wizard.nic = "912345678V"
        wizard.drivinglicence = "B1111111"
        // The step 5 fragment is found by type, so it can be removed later.
        val step5 = wizard.supportFragmentManager.fragments.single { it is SignUp5 }
        val crashes = mutableListOf<Throwable>()
        // The handler collects any error RxJava cannot deliver, instead of letting it crash. It is
        // reset in finally so that later tests get the default handling back.
        RxJavaPlugins.setErrorHandler { crashes += it }
        try {
            step5.view!!.findViewById<View>(R.id.btnSignUp).performClick()
            // idleLooper = false keeps the main looper from running while the test waits, so the
            // reply cannot be handled before step 5 is removed. The wait ends once the request
            // appears in the server log.
            waitUntil(idleLooper = false) { StandInServer.log.readLines().any { it.contains(" +94778888888;") } }
            wizard.supportFragmentManager.beginTransaction().remove(step5).commitNow()
            // The sleep gives the reply time to arrive; idling the main looper then runs whatever
            // was queued for the removed step.
            Thread.sleep(1000)
            shadowOf(Looper.getMainLooper()).idle()
        } finally {
            RxJavaPlugins.setErrorHandler(null)
        }
        // No error may have reached the handler.
        assertEquals(listOf<Throwable>(), crashes)
    }

    private fun openWizard(): DriverSignUp {
        val login = launchApp()
        val prefs = PreferenceManager.getDefaultSharedPreferences(login)
        // The wizard's requests need the stored token, so the test waits for AUTH_TOKEN to be
        // non-empty first.
        waitUntil { prefs.getString(SharedPrefKeys.AUTH_TOKEN.name, "")!!.isNotEmpty() }
        login.click(R.id.lnkSignUp)
        return next(login) as DriverSignUp
    }

    /** Walks steps 1 to 4 and ticks the terms on step 5, picking the driver photo with the camera if asked. */
    private fun DriverSignUp.fillWizard(phone: String, email: String, camera: Boolean = false) {
        fill(1, R.id.tiName to "Saman Perera", R.id.tiPhoneNo to phone, R.id.tiEmail to email, R.id.tiPassword to "secret1")
        press(1)
        fill(2, R.id.tiPermenantAddress to "1 Main St", R.id.tiPresentAddress to "2 Main St",
            R.id.tiHomeNumber to "112345678", R.id.tiIdNumber to "901234567V", R.id.tiDrivingLicenseNumber to "B7654321")
        press(2)
        // Idling after the selection lets the spinner's listener run and update the vehicle icon.
        page(3).findViewById<Spinner>(R.id.spnType).setSelection(5)
        shadowOf(Looper.getMainLooper()).idle()
        val icon = page(3).findViewById<ImageView>(R.id.imgv).drawable
        assertEquals(R.drawable.mivodor_minivan_icon_small, shadowOf(icon).createdFromResId)
        fill(3, R.id.tiRevenueLicenseNumber to "RL-1")
        press(3)
        pick(4, R.id.imgDriverPhoto, camera)
        for (id in listOf(R.id.imgDriverLicense, R.id.imgvehicle, R.id.imgInsurance)) pick(4, id)
        press(4)
        // The revenue license image is picked on step 5, not step 4.
        pick(5, R.id.imgRevenueLicense)
        page(5).findViewById<CheckBox>(R.id.checkBox).isChecked = true
        // fillWizard leaves the wizard on the last page (item 4) with the terms ticked, ready for
        // btnSignUp.
        assertEquals(4, pager().currentItem)
    }

    private fun DriverSignUp.pager() = findViewById<ViewPager>(R.id.container)!!

    /**
     * Relies on the steps' class names being SignUp1 to SignUp5. single fails if the fragment for
     * that step has not been created yet or exists twice.
     */
    private fun DriverSignUp.page(n: Int): View =
        supportFragmentManager.fragments.single { it.javaClass.simpleName == "SignUp$n" }.view!!

    private fun DriverSignUp.fill(n: Int, vararg fields: Pair<Int, String>) =
        fields.forEach { (id, text) -> page(n).findViewById<TextInputLayout>(id).editText!!.setText(text) }

    /** Taps the step's button; returns the message it shows, or null when it shows none. */
    private fun DriverSignUp.press(n: Int): String? {
        // The latest dialog is compared by identity before and after the tap, so a message left
        // over from an earlier press is not reported again.
        val before = ShadowAlertDialog.getLatestAlertDialog()
        page(n).findViewById<View>(R.id.btnSignUp).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return popup().takeIf { ShadowAlertDialog.getLatestAlertDialog() !== before }
    }

    private fun popup() = ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message.toString() }

    /** Taps an image, chooses camera or gallery in the dialog and answers the started activity with a JPEG. */
    private fun DriverSignUp.pick(n: Int, id: Int, camera: Boolean = false) {
        page(n).findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = supportFragmentManager.findFragmentByTag("ChooseImage") as DialogFragment
        (dialog.view as ViewGroup).getChildAt(if (camera) 0 else 1).performClick()
        // peek leaves the request queued; it is consumed after the result has been delivered.
        val request = shadowOf(this).peekNextStartedActivityForResult().intent
        val result = Intent()
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.action)
            // The camera path writes the JPEG to the EXTRA_OUTPUT uri and answers with an empty
            // Intent. The gallery path instead puts a file uri in data.
            contentResolver.openOutputStream(request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!)!!.use { jpeg(it) }
        } else {
            assertEquals(Intent.ACTION_GET_CONTENT, request.action)
            result.data = Uri.fromFile(File.createTempFile("gallery", ".jpg").apply { outputStream().use { jpeg(it) } })
        }
        // receiveResult delivers the answer to onActivityResult as if the started activity had
        // returned RESULT_OK.
        shadowOf(this).receiveResult(request, Activity.RESULT_OK, result)
        shadowOf(Looper.getMainLooper()).idle()
        // Takes the handled request off the queue, so the next pick's peek sees its own request.
        shadowOf(this).nextStartedActivityForResult
        assertNull(supportFragmentManager.findFragmentByTag("ChooseImage"))
    }

    /**
     * Encodes a blank 64×48 RGB image as JPEG into out.
     */
    private fun jpeg(out: OutputStream) = ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out)
}
