/*
 * Shows the signed-in driver's profile, lets the driver edit name, email and password, and offers
 * sign-out. onCreate reads the stored user and password through ProfileVM and fills the fields.
 * The save button copies non-empty field text back into that same user object, sends it through
 * ProfileVM.updateProfile and shows the returned message. Sign-out asks for confirmation, then
 * asks HomeVM to mark the driver unavailable, and calls MainVM.signOut and opens
 * DriverAuthActivity only when that response succeeds.
 */
package com.mivodor.android.driver.ui.profile

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.mivodor.android.dilangolibrary.base.BaseActivity
import com.mivodor.android.dilangolibrary.common.hideSoftInput
import com.mivodor.android.dilangolibrary.common.showMessage
import com.mivodor.android.dilangolibrary.data.model.State
import com.mivodor.android.dilangolibrary.data.model.User
import com.mivodor.android.driver.OntaDriverApp
import com.mivodor.android.driver.R
import com.mivodor.android.driver.ui.auth.DriverAuthActivity
import com.mivodor.android.driver.ui.home.MainVM
import com.mivodor.android.driver.ui.home.mainhome.HomeVM

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_profile_new.*

class ProfileActivity : BaseActivity() {

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, ProfileActivity::class.java))
        }
    }

    // Holds the user read in onCreate; the save handler mutates this object in place and passes it
    // to updateProfile.
    private var user: User? = null

    @Inject
    lateinit var profileVM: ProfileVM
    @Inject
    lateinit var homeVM: HomeVM
    @Inject
    lateinit var mainVM: MainVM


    private var isEnabledFields = true


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_new)
        // Injection must run before profileVM is read on the next line, since reading a lateinit
        // field before it is set throws.
        OntaDriverApp.appComponent.inject(this)
        user = profileVM.getUser()

        txtName.setText(this.user!!.name!!)
        // The field shows the phone without its first three characters.
        txtMobile.setText(stripcountry(user!!.phone!!))
        txtWelcome.text = "Welcome " + user!!.name!!
        txtPassword.setText(profileVM.getPassword())
        txtEmail.setText(user!!.username!!)

        btnSaveProfile.setOnClickListener(View.OnClickListener {

            if (isEnabledFields) {
                hideSoftInput()
                // An empty field keeps the user's current value, so clearing a field never blanks
                // that property.
                if (txtName.text != null && !txtName.text!!.isEmpty()) {
                    this.user!!.name = txtName.text.toString()
                }
                if (txtEmail.text != null && !txtEmail.text!!.isEmpty()) {
                    this.user!!.username = txtEmail.text.toString()
                }
                if (txtPassword.text != null && !txtPassword.text!!.isEmpty()) {
                    this.user!!.password = txtPassword.text.toString()
                }
                // By this point the edits are already written into the in-memory user. The stored
                // copy is replaced only when the server reports a status. The request is dropped
                // when the screen is destroyed.
                subscription.add(profileVM.updateProfile(this.user!!).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe {
                            // The spinner appears when the request starts, and doOnTerminate hides
                            // it on completion or error.
                            progressprofile.visibility = View.VISIBLE
                        }
                        .doOnTerminate { progressprofile.visibility = View.GONE }
                        .subscribe { state: State ->
                            if (state.isSuccess) {
                                // Both branches show the message from ProfileVM, which is the
                                // server's status message on success and "Failed request"
                                // otherwise.
                                showMessage(state.message)
                            } else {
                                showMessage(state.message)
                            }
                        })
            }
        })

        btnBackHome.setOnClickListener(View.OnClickListener {

            onBackPressed()
        })


    }


    fun onSignoutClick(view: View) {
        val builder = AlertDialog.Builder(this)
        // Because the dialog is not cancelable, back presses and outside taps leave it open, so
        // only Yes or No closes it. Yes runs SignOutFunc.
        builder.setMessage("Do you Want to Log out?")
            .setCancelable(false)
            .setPositiveButton("Yes") { dialog, id ->
                SignOutFunc(view)
            }
            .setNegativeButton("No") { dialog, id -> }
        val alert = builder.create()
        alert.show()

    }

    fun SignOutFunc(view: View) {
        // This request is not added to subscription, so unlike the save request it keeps running
        // after the screen is destroyed.
        homeVM.changeAvailability(false).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {

            }
            .doOnTerminate {
            }
            .doOnError {

            }
            .subscribe(
                { response ->
                    if (response.isSuccessful) {
                        // Only leave the session once the server accepted the availability change
                        mainVM.signOut()
                        DriverAuthActivity.startActivity(this)
                    } else {
                        // A non-successful response and a thrown error both end in this message,
                        // and the session stays signed in.
                        showMessage(
                            "Failed Signing Out"
                        )


                    }

                },
                { error ->
                    showMessage(
                        "Failed Signing Out"
                    )
                })
    }

    fun onBackClicked(view: View) {
        onBackPressed()
    }

    // Drops the three-character country code prefix
    fun stripcountry(phone: String): String {
        // Throws StringIndexOutOfBoundsException when phone is shorter than three characters; for
        // example "+44123456" becomes "123456".
        return phone.substring(3)
    }


}
