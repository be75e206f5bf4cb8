/*
 * Handles Firebase Cloud Messaging callbacks by logging them: a refreshed registration token, plus
 * each message's sender, data payload and notification body.
 */
package com.mivodor.android.driver.gservices

import android.util.Log

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {

    val TAG = "MyFirebaseMessaging"

    override fun onNewToken(refreshedToken: String?) {
        super.onNewToken(refreshedToken)

        // The !! throws if the token is null.
        Log.d(TAG, "Refreshed token: ${refreshedToken!!}")
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {

        Log.d(TAG, "From: ${remoteMessage!!.from!!}")

        // The data map is logged only when it holds at least one entry.
        if (remoteMessage.data.size > 0) {

            Log.d(TAG, "Message data payload: " + remoteMessage.data)

        }

        if (remoteMessage.notification != null) {
            Log.d(TAG, "Message Notification Body: ${remoteMessage.notification!!.body}")
        }

    }


}
