/*
 * Checks two entry points the system drives: the manifest's boot receiver must start
 * ForegroundService, and a notification posted by the dialer must lead NotificationService to show
 * an overlay with the caller's name. The second test installs Device, starts CallerIdServer, sets
 * the network country and makes com.android.dialer the default dialer before posting the
 * notification. It stops the server in finally, so a timed-out wait still frees the port.
 */
package com.view.true_.idcall

import android.app.Notification
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Process
import android.service.notification.StatusBarNotification
import android.telephony.TelephonyManager
import android.view.WindowManager
import android.widget.TextView

import com.view.true_.idcall.receiver.ForegroundService
import com.view.true_.idcall.receiver.NotificationService

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl

import stubs.CallerIdServer
import stubs.Device

@RunWith(RobolectricTestRunner::class)
class ReceiversTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun bootStartsTheCallWatcher() {
        val boot = Intent(Intent.ACTION_BOOT_COMPLETED)
        // single() fails unless exactly one manifest receiver handles BOOT_COMPLETED; it is built
        // by reflection and given the intent directly.
        val receiver = app.packageManager.queryBroadcastReceivers(boot, 0).single().activityInfo.name
        (Class.forName(receiver).newInstance() as BroadcastReceiver).onReceive(app, boot)
        // nextStartedService pops the first recorded service start; a missing component gives null
        // and fails the comparison.
        assertEquals(ForegroundService::class.java.name, shadowOf(app).nextStartedService.component?.className)
    }

    @Test
    fun nationalNumberInDialerNotificationGetsCallerId() {
        Device.install()
        CallerIdServer.start()
        // Gives a number written without a country code, like the title below, a region to be read
        // in.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setNetworkCountryIso("us")
        val dialer = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.android.dialer" } }
        // Makes com.android.dialer the answer to a default ACTION_DIAL query, the same package
        // that posts the notification.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_DIAL).addCategory(Intent.CATEGORY_DEFAULT), dialer)

        val notification = Notification().apply { extras.putString(Notification.EXTRA_TITLE, "(202) 555-0143") }
        Robolectric.buildService(NotificationService::class.java).create().get().onNotificationPosted(
            StatusBarNotification("com.android.dialer", "com.android.dialer", 1, null, 0, 0,
                notification, Process.myUserHandle(), null, 0))

        val windows = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java))
        try {
            // The overlay appears only after background work, so the main looper is pumped until a
            // view reaches the window manager.
            waitUntil { windows.views.isNotEmpty() }
        } finally {
            CallerIdServer.stop()
        }
        // single() also demands that exactly one window view was added.
        assertEquals("Capitol Pizza", windows.views.single().findViewById<TextView>(R.id.tv_name).text.toString())
    }
}
