package com.view.true_.idcall.receiver

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import android.telephony.TelephonyManager

import androidx.core.app.NotificationCompat

import com.view.true_.idcall.R

/**
 * Keeps the app running in the foreground so that PhonecallReceiver hears calls while it runs.
 */
class ForegroundService : Service() {

    companion object {
        private const val CHANNEL_ID = "caller_id_service"
        private const val NOTIFICATION_ID = 1
    }

    private val phonecallReceiver = PhonecallReceiver()

    override fun onCreate() {
        super.onCreate()
        // Notification channels exist only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_ID,
                    getString(R.string.service_channel_name),
                    NotificationManager.IMPORTANCE_LOW
                )
            )
        }
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.sym_action_call)
            .setContentTitle(getString(R.string.service_notification_title))
            .build()
        startForeground(NOTIFICATION_ID, notification)

        registerReceiver(phonecallReceiver, IntentFilter().apply {
            addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
            addAction(Intent.ACTION_NEW_OUTGOING_CALL)
        })
    }

    override fun onDestroy() {
        unregisterReceiver(phonecallReceiver)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
