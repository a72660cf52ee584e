/*
 * Checks that creating ForegroundService puts it in the foreground with a notification on an
 * existing channel and registers one PhonecallReceiver for the phone-state and outgoing-call
 * actions, and that destroying it removes the phone-state registration. Counts are taken against a
 * baseline because receivers may already be registered before the service runs.
 */
package com.view.true_.idcall

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager

import com.view.true_.idcall.receiver.ForegroundService
import com.view.true_.idcall.receiver.PhonecallReceiver

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ForegroundServiceTest {

    @Test
    fun runsInForegroundAndWatchesCallsUntilDestroyed() {
        val app = RuntimeEnvironment.getApplication()
        // Counts only the PhonecallReceiver instances that receive the given action, ignoring any
        // other receivers.
        val watchers = { action: String ->
            shadowOf(app).getReceiversForIntent(Intent(action)).count { it is PhonecallReceiver }
        }
        val before = watchers(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
        val controller = Robolectric.buildService(ForegroundService::class.java).create()
        // The foreground notification's channel must exist in the NotificationManager, or posting
        // it on Android 8 and later would fail.
        val notification = shadowOf(controller.get()).lastForegroundNotification
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertNotNull(manager.getNotificationChannel(notification.channelId))

        // Creating the service adds exactly one watcher for each of the two call actions.
        assertEquals(before + 1, watchers(TelephonyManager.ACTION_PHONE_STATE_CHANGED))
        assertEquals(before + 1, watchers(Intent.ACTION_NEW_OUTGOING_CALL))
        controller.destroy()
        assertEquals(before, watchers(TelephonyManager.ACTION_PHONE_STATE_CHANGED))
    }
}
