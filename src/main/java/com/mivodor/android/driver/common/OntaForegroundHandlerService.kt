/*
 * Runs a sticky service that, on ACTION_START_FOREGROUND, posts an ongoing notification that opens
 * MainActivity and then moves itself to the foreground. Callers start it through
 * startServiceForeground, which uses startForegroundService. On API 26 and above the service must
 * then call startForeground promptly, and the foreground branch does this. ACTION_START is
 * accepted but does nothing, and any other action is only logged.
 */
package com.mivodor.android.driver.common

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.support.v4.app.NotificationCompat
import android.support.v4.content.ContextCompat
import android.util.Log

import com.mivodor.android.dilangolibrary.base.BaseOntaApp
import com.mivodor.android.driver.R
import com.mivodor.android.driver.ui.home.MainActivity

class OntaForegroundHandlerService : Service() {

    override fun onBind(intent: Intent?): IBinder {
        TODO("not implemented")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        handleIntent(intent)
        // START_STICKY asks the system to recreate the service after it is killed. The intent may
        // then be null, which handleIntent ignores.
        return Service.START_STICKY
    }

    fun handleIntent(intent: Intent?) {
        intent?.also {
            when (intent.action) {
                ACTION_START -> {

                }

                ACTION_START_FOREGROUND -> {
                    val channelId = CHANNEL_ID

                    val intnt = Intent(this, MainActivity::class.java)
                    val mainPendingIntent: PendingIntent?
                    val mainBackStackBuilder = TaskStackBuilder.create(this)
                    // Adding the parent stack makes Back from the MainActivity opened by the
                    // notification follow its declared parent chain.
                    mainBackStackBuilder.addNextIntentWithParentStack(intnt)
                    // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent and
                    // replaces its extras instead of making a new one.
                    mainPendingIntent = mainBackStackBuilder
                            .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)

                    // Create the NotificationChannel, but only on API 26+
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Creating a channel whose ID already exists updates its name and
                        // description rather than adding a second channel.
                        val channel = NotificationChannel(channelId, getString(R.string.channel_name), NotificationManager.IMPORTANCE_DEFAULT)
                        channel.description = getString(R.string.channel_description)
                        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
                    }

                    val notificationBuilder = NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentIntent(mainPendingIntent)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText("Location service running")
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT)

                    // Every foreground command uses the same NOTIFICATION_ID, so repeated commands
                    // replace the one notification instead of stacking new ones.
                    startForeground(NOTIFICATION_ID, notificationBuilder.build())
                }

                else -> Log.d(TAG, "unknown command")
            }
        }
    }

    companion object {
        val CHANNEL_ID = "MYGPSHANDLERSERVICE_CHANNEL_ID"
        val NOTIFICATION_ID = 10000
        val TAG = "OntaForegroundHandlerService"

        val ACTION_START = "com.mivodor.android.START_SERVICE"
        val ACTION_START_FOREGROUND = "com.mivodor.android.START_SERVICE_FOREGROUND"

        fun startServiceForeground(ontaApp: BaseOntaApp) {
                // The intent is built and started with the application context, not an activity
                // context.
                Intent(ontaApp.applicationContext, OntaForegroundHandlerService::class.java).also {
                    it.action = ACTION_START_FOREGROUND
                    ContextCompat.startForegroundService(ontaApp.applicationContext, it)

                }
        }
    }


}
