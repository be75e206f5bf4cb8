/*
 * Gathers stateless helpers for launching map navigation, checking email, password and user-name
 * input, and testing connectivity. It also prefixes phone numbers, builds alert dialogs, turns
 * sign-up error text into readable messages and hides the keyboard. Each helper depends only on
 * its arguments.
 */
package com.mivodor.android.dilangolibrary.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.text.Editable
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager

object CommonUtils {


    fun startNavigation(
        context:Context,
        latitude:Double,longitude:Double
    ){
        val navigationIntentUri = Uri.parse("google.navigation:q=$latitude,$longitude")//navigation URI with the destination coordinates
        val mapIntent = Intent(Intent.ACTION_VIEW, navigationIntentUri)
        mapIntent.setPackage("com.google.android.apps.maps")
        // resolveActivity returns null when no app can handle the intent, and starting it anyway
        // would throw ActivityNotFoundException, so an alert is shown instead.
        if (mapIntent.resolveActivity(context.packageManager) != null) {
            context.startActivity(mapIntent)
        }
        else{
            AlertDialog.Builder(context).setTitle("Error")
                .setMessage("Problem while opening google maps.")
                .setNegativeButton(android.R.string.no, null)
                .setIcon(android.R.drawable.ic_dialog_alert).show()
        }
    }

    fun isValidEmail(target: CharSequence): Boolean {
        // Empty input is rejected before the pattern is tried.
        return if (TextUtils.isEmpty(target)) {
            false
        } else {
            Patterns.EMAIL_ADDRESS.matcher(target).matches()
        }
    }


    @SuppressLint("MissingPermission")
    fun hasInternet(context: Context): Boolean {
        val cm = context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = cm.activeNetworkInfo
        // No active network gives null and so false, while a network that is still connecting
        // already counts as available.
        return networkInfo != null && networkInfo.isConnectedOrConnecting
    }

    fun PhoneAmmendCountry(countryCode: String, userInput: String?): String {
        // A 9-character input is appended whole, and any other length has its first character
        // dropped: countryCode 44 with 0123456789 gives 44123456789.
        if (userInput!!.length == 9) {
            return "${countryCode}" + "${userInput}"
        } else {
            return "${countryCode}" + userInput.substring(1)
        }

    }

    /**
     * Returns the builder unshown, so the caller must call show(). Types 2 to 4 carry fixed titles
     * and text, with type 3 putting message first, and any other type shows message alone with no
     * title. Because it is non-cancelable, each dialog closes only through OK.
     */
    fun popUpMessageBox(context: Context,type:Int = 1,message:String? = null): AlertDialog.Builder {
        var builder: AlertDialog.Builder =
            AlertDialog.Builder(context)
        if(type == 2){
            builder.setMessage("Try again In few Seconds")
                .setTitle("Drivers Are Busy")
                .setCancelable(false)
                .setPositiveButton(
                    "OK"
                ) { dialog, id ->
                }

        }else if(type == 3){

            builder.setMessage("$message Will Arrive Shortly")
                .setTitle("Trip Accepted")
                .setCancelable(false)
                .setPositiveButton(
                    "OK"
                ) { dialog, id ->
                }

        }else if(type == 4){
            builder.setMessage("Your Mivodor Driver has Arrived")
                .setTitle("Driver Arrived")
                .setCancelable(false)
                .setPositiveButton(
                    "OK"
                ) { dialog, id ->
                }
        }
        else {

            builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(
                   "OK"
                ) { dialog, id ->
                }

        }

        return builder
    }

    /**
     * Returns an empty string rather than null when msg is null or blank, when type is not 1, when
     * the text lacks "dup key", or when none of the four index names match. The names are checked
     * in order, so the first one found wins.
     */
    fun ParseErrorMessages(type:Int,msg:String?): String? {

        var newMessage = ""

        if(msg != null && !msg.isBlank()) {

            if (type == 1) {
                // For Sign Up

                if (msg.contains("dup key")) {

                    if (msg.contains("phone_1")) {
                        newMessage = "Failed to Sign Up. " +
                                "Phone Number has been used before."
                    } else if (msg.contains("username_1")) {
                        newMessage = "Failed to Sign Up. " +
                                "Email Address has been used before."
                    } else if (msg.contains("nic_1")) {

                        newMessage = "Failed to Sign Up. " +
                                "NIC/Passport Number has been used before."
                    } else if (msg.contains("lic_1")) {

                        newMessage = "Failed to Sign Up. " +
                                "License Number has been used before."
                    }
                }

            }

        }

        return newMessage
    }

    /**
     * Returns -1 for empty input, -2 for 1 to 5 characters and 1 otherwise, so abc gives -2.
     */
    fun ValidatePw(pw: Editable):Int {

        if (pw.length == 0) {
            return -1
        }else if (pw.length < 6){
            return -2

        } else {
            return 1
        }

    }


    /**
     * Uses the same codes as ValidatePw but with a 9-character minimum, so 8 characters give -2.
     */
    fun ValidateUserName(user: Editable):Int {

        if (user.length == 0) {
            return -1
        }else if (user.length < 9){
            return -2

        } else {
            return 1
        }

    }

    fun hideSoftKeyboard(activity:Activity) {

        val inputMethodManager =
            activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager

        // With nothing focused, a new detached View is used, so there is always a view to read a
        // window token from.
        var view = activity.currentFocus ?: View(activity)

        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)

    }

}
