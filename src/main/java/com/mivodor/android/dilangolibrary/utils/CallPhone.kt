package com.mivodor.android.dilangolibrary.utils

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.support.v4.app.ActivityCompat

/**
 * Compile-time constant, usable in when branches and annotation arguments.
 */
const val CALL_PERMISSION = 1000

/**
 * Calls a number from [activity]. Without the call permission it asks for it under
 * [CALL_PERMISSION]; the activity hands the answer to [onRequestPermissionsResult], which then
 * places the call that was asked for.
 */
class CallPhone(private val activity: Activity) {

    private var pendingPhone: String? = null

    fun reQuestCall(phone: String) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            pendingPhone = phone
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CALL_PHONE), CALL_PERMISSION)
        } else {
            activity.startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:$phone")))
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode != CALL_PERMISSION) return
        val phone = pendingPhone
        pendingPhone = null
        if (phone != null && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            reQuestCall(phone)
        }
    }
}
