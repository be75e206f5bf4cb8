/*
 * Verifies a phone PIN and then lets the user set a new password. The phone number comes from the
 * "phone" intent extra; the verify button sends the typed PIN through signInVM.verifyPin, and a
 * successful check opens a dialog whose validated password goes to signInVM.ResetPassword,
 * finishing the activity on success. A resend link asks signInVM.resendPin for a new PIN. Every
 * request runs on an IO thread, delivers on the main thread and shows the progress view while in
 * flight.
 */
package com.mivodor.android.driver.ui.auth

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.mivodor.android.dilangolibrary.base.BaseActivity
import com.mivodor.android.dilangolibrary.common.showMessage
import com.mivodor.android.dilangolibrary.utils.CommonUtils
import com.mivodor.android.driver.OntaDriverApp
import com.mivodor.android.driver.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_pin.*

class PinActivity : BaseActivity() {
    @Inject lateinit var signInVM: SignInVM
    var phoneNumber = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        OntaDriverApp.appComponent.inject(this@PinActivity)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pin)
        // Stored once here and reused for resend, verify and reset, each time passed through
        // CommonUtils.PhoneAmmendCountry together with "+94".
        phoneNumber = intent.getStringExtra("phone")
        btnVerifyCode.setOnClickListener {
            // An empty PIN field is ignored without a message, so no request is made; editText is
            // forced non-null, so the layout's input must contain an EditText.
            if (tiPin.editText!!.text.toString().isNotEmpty())
            {
                onVerifyPinClicked()
            }
        }
        lnkResendCode.setOnClickListener { onPinResendClicked() }
    }

    fun onPinResendClicked()
    {
        // Success or failure only produces a short message; the stored phone number is left
        // unchanged.
        subscription.add(signInVM.resendPin(CommonUtils.PhoneAmmendCountry("+94",phoneNumber),true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { showProgress() }
                .doOnTerminate { hideProgress() }
                .subscribe { state ->
                    if (state.isSuccess)
                    {
                        showMessage("Pin sending Success")
                    }
                    else
                    {
                        showMessage("Pin sending Failed")
                    }
                })
    }

    fun onVerifyPinClicked()
    {
        // The PIN is read from the field at click time; a failed check shows a try-again message
        // with state.message instead of opening the dialog.
        subscription.add(signInVM.verifyPin(tiPin.editText!!.text.toString(),true,CommonUtils.PhoneAmmendCountry("+94",phoneNumber))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { showProgress() }
                .doOnTerminate { hideProgress() }
                .subscribe { state ->
                    if (state.isSuccess)
                    {
                        showResetDialog(CommonUtils.PhoneAmmendCountry("+94",phoneNumber))
                    }
                    else
                    {
                        showMessageWithTryAgain("verifyPin",state.message)
                    }
                })
    }

    override fun showProgress()
    {
        progress.visibility = View.VISIBLE
    }

    override fun hideProgress()
    {
        progress.visibility = View.GONE
    }

    fun showResetDialog(phone : String?)
    {
        val dialogView = LayoutInflater.from(this).inflate(R.layout.activity_resert_pw,null)
        // The dialog is shown at once and is dismissed by this code only after the reset button
        // passes ValidateReset.
        val alertDialog = AlertDialog.Builder(this)
                .setView(dialogView)
                .setTitle("Reset Your Password")
                .show()

        dialogView.findViewById<Button>(R.id.btnReset).setOnClickListener {
            // On a failed check the error is written to txtValidate and the dialog stays open for
            // another try; the password request is started before the dialog is dismissed.
            if (ValidateReset(dialogView.findViewById<TextView>(R.id.txtValidate),dialogView.findViewById<EditText>(R.id.etPassword),dialogView.findViewById<EditText>(R.id.etVerifyPw)))
            {
                ChangePassword(phone,dialogView.findViewById<EditText>(R.id.etPassword).text.toString())
                alertDialog.dismiss()
            }
        }




    }

    // Checks in order that the password is not blank, the repeat is not blank, and both match,
    // writing the first problem into ts. For example pw "abc" with rs "" gives "Password Empty",
    // pw "abc" with rs "abd" gives the mismatch text, and "abc" twice returns true with ts
    // cleared.
    fun ValidateReset(ts : TextView, pw : EditText, rs : EditText) : Boolean
    {
        if (pw.text.isNullOrBlank())
        {
            ts.text = "Password Empty"
            return false
        }
        else
        {
            ts.text = ""
            if (rs.text.isNullOrBlank())
            {
                ts.text = "Password Empty"
                return false
            }
            ts.text = ""


            if (rs.text.toString() != pw.text.toString())
            {
                ts.text = "Passwords Does Not Match"
                return false
            }
            return true

        }
    }

    // Sends the new password with the stored phoneNumber; on success the activity finishes, and on
    // failure a message is shown and the activity stays open.
    fun ChangePassword(phone: String?,password : String)
    {
        subscription.add(signInVM.ResetPassword(CommonUtils.PhoneAmmendCountry("+94",phoneNumber),password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { showProgress() }
                .doOnTerminate { hideProgress() }
                .subscribe { state ->
                    if (state.isSuccess)
                    {
                        showMessage("Password Changed Successfully")
                        finish()
                    }
                    else
                    {
                        showMessage("Failed sending pin")
                    }

                })
    }
}
