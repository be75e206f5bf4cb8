/*
 * Base sign-in screen. onCreate inflates the sign-in layout and wires the sign-in button, the
 * sign-up link and the forgot-password link to open hooks that do nothing here, so a subclass
 * supplies the actual login, sign-up and PIN behaviour. The progress and title overrides look up
 * views in that same layout, so they work only after setContentView has run.
 */
package com.mivodor.android.dilangolibrary.ui.auth

import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.design.widget.TextInputLayout
import android.text.Editable
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.mivodor.android.dilangolibrary.R
import com.mivodor.android.dilangolibrary.base.BaseActivity
import com.mivodor.android.dilangolibrary.utils.CommonUtils
import com.mivodor.android.dilangolibrary.views.ProgressOnta

import java.io.File

@Suppress("UNUSED_PARAMETER")
open class AuthActivity : BaseActivity() {


    var phoneNumber: String? = null
    var isForgot: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signin)
        // The field contents are passed as Editable objects rather than strings, so the hook reads
        // whatever the fields hold when it runs.
        findViewById<Button>(R.id.btnSignIn).setOnClickListener {
            onLoginClicked(findViewById<TextInputEditText>(R.id.userName).text, findViewById<TextInputEditText>(R.id.password).text)
        }
        findViewById<TextView>(R.id.lnkSignUp).setOnClickListener { showDriverSignUp() }
        // The user-name field doubles as the phone number here. A non-empty value starts the PIN
        // resend with the forgot-password flag set to true. An empty value shows a message box and
        // calls no hook.
        findViewById<TextView>(R.id.lnkForgotPassword).setOnClickListener {
            val userName = findViewById<TextInputEditText>(R.id.userName)
            if (userName.text.toString().isNotEmpty())
                onPinResendClicked(userName.text.toString(), true)
            else
                CommonUtils.popUpMessageBox(this, 1, "Please Enter your Phone number to Proceed").create().show()
        }


    }

    /**
     * Toggles VISIBLE and GONE rather than INVISIBLE, so the hidden progress view takes no layout
     * space.
     */
    override fun showProgress() {
        findViewById<ProgressOnta>(R.id.progress).visibility = View.VISIBLE
    }

    override fun hideProgress() {

        findViewById<ProgressOnta>(R.id.progress).visibility = View.GONE
    }

    override fun setApptitle(string: String) {
        findViewById<TextView>(R.id.txtappName).text = string
    }

    open fun onLoginClicked(userName: Editable, password: Editable) {

    }

    open fun showDriverSignUp() {

    }

    open fun showForgotPw(phone: String) {

    }

    open fun onPinResendClicked(phoneNumber: String?, isForgotPw: Boolean) {


    }

    open fun onPinClicked(pin: TextInputLayout, isForgotPw: Boolean, phone: String?) {


    }

    /**
     * Callers may omit vehicleType, in which case it is 1; every other argument is nullable.
     */
    open fun onDriverSignUpClicked(tiName: TextInputLayout?, tiPhoneNo: TextInputLayout?, tiEmail: TextInputLayout?, tiPassword: TextInputLayout?, etPermenantAddress: TextInputLayout?, etPresentAddress: TextInputLayout?, etHomeNumber: TextInputLayout?, etIdNumber: TextInputLayout?, etDrivingLicenseNumber: TextInputLayout?, etRevenueLicenseNumber: TextInputLayout?, driverImage: File?, driverLicenseImage: File?, vehicleImage: File?, insuranceImage: File?, revenueLicenseImage: File?, noObjectionImage: File?, vehicleType: Int? = 1) {

    }

    open fun onSignUpClicked(name: TextInputLayout, phone: TextInputLayout, email: TextInputLayout, password: TextInputLayout) {

    }

}
