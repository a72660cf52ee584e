/*
 * Checks how the permission screens route to one another under Robolectric. ActivityManager sends
 * the user to the overlay screen first, then to the contacts screen, then to MainActivity. The
 * contacts screen goes on to the notification-access screen or straight to MainActivity, and the
 * overlay and notification screens open Settings and move on once they are resumed with access
 * granted. Grants are made through Robolectric's shadows and Settings, and permission results are
 * delivered to the activity by hand.
 */
package com.view.true_.idcall

import android.app.Activity
import android.content.ComponentName
import android.content.pm.PackageManager
import android.provider.Settings
import android.widget.Button

import com.view.true_.idcall.activities.ActivityManager
import com.view.true_.idcall.activities.MainActivity
import com.view.true_.idcall.activities.NotificationPermissionActivity
import com.view.true_.idcall.activities.OverlayPermissionActivity
import com.view.true_.idcall.activities.PermissionsActivity
import com.view.true_.idcall.receiver.NotificationService
import com.view.true_.idcall.utils.CONTACTS_PERMISSION
import com.view.true_.idcall.utils.CONTACTS_REQUEST_CODE

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast

import stubs.Device

@RunWith(RobolectricTestRunner::class)
class RoutingTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Device.install()
    }

    /**
     * Class name of the next activity this one started, popped from Robolectric's queue, or null
     * if none was started.
     */
    private fun nextScreen(activity: Activity) =
        shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun activityManagerRoutesByOverlayThenContactsPermission() {
        // Each call builds and creates a fresh ActivityManager, so each assert sees the permission
        // state of that moment.
        val route = { nextScreen(Robolectric.buildActivity(ActivityManager::class.java).create().get()) }
        assertEquals(OverlayPermissionActivity::class.java.name, route())
        ShadowSettings.setCanDrawOverlays(true)
        assertEquals(PermissionsActivity::class.java.name, route())
        shadowOf(app).grantPermissions(*CONTACTS_PERMISSION)
        assertEquals(MainActivity::class.java.name, route())
    }

    @Test
    fun contactsScreenAsksStaysWhenRefusedAndLoadsContactsWhenGranted() {
        val activity = Robolectric.buildActivity(PermissionsActivity::class.java).setup().get()
        val allow = activity.findViewById<Button>(R.id.btn_allow)
        allow.performClick()
        // Clicking allow must request exactly CONTACTS_PERMISSION, in the same order.
        assertArrayEquals(CONTACTS_PERMISSION, shadowOf(activity).lastRequestedPermission.requestedPermissions)

        val denied = IntArray(CONTACTS_PERMISSION.size) { PackageManager.PERMISSION_DENIED }
        // Robolectric records a permission request but never answers it, so the result is passed
        // in here.
        activity.onRequestPermissionsResult(CONTACTS_REQUEST_CODE, CONTACTS_PERMISSION, denied)
        assertEquals(activity.getString(R.string.permission_contacts_denied), ShadowToast.getTextOfLatestToast())
        // A refusal only shows a toast and keeps the screen open, so the user can press allow
        // again.
        assertFalse(activity.isFinishing)

        allow.performClick()
        // Granting in the shadow as well means checkSelfPermission agrees with the result passed
        // to the callback.
        shadowOf(app).grantPermissions(*CONTACTS_PERMISSION)
        val granted = IntArray(CONTACTS_PERMISSION.size) { PackageManager.PERMISSION_GRANTED }
        // Checking that contacts start out empty shows that the later non-empty assert comes from
        // this grant.
        assertTrue(MyApplication.instance.contacts.isEmpty())
        activity.onRequestPermissionsResult(CONTACTS_REQUEST_CODE, CONTACTS_PERMISSION, granted)
        assertTrue(MyApplication.instance.contacts.isNotEmpty())
        // Notification access is never set in this test, so the flow goes on to the
        // notification-access screen.
        assertEquals(NotificationPermissionActivity::class.java.name, nextScreen(activity))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun contactsScreenGoesToMainWhenNotificationAccessIsOn() {
        // With notification access and contacts both already granted, clicking allow goes straight
        // to MainActivity.
        grantNotificationAccess()
        shadowOf(app).grantPermissions(*CONTACTS_PERMISSION)
        val activity = Robolectric.buildActivity(PermissionsActivity::class.java).setup().get()
        activity.findViewById<Button>(R.id.btn_allow).performClick()
        assertEquals(MainActivity::class.java.name, nextScreen(activity))
    }

    @Test
    fun overlayScreenOpensSettingsAndGoesOnOnceGranted() {
        val controller = Robolectric.buildActivity(OverlayPermissionActivity::class.java).setup()
        val activity = controller.get()
        activity.findViewById<Button>(R.id.btn_allow).performClick()
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.action)
        // The Settings intent must target this package's own overlay page through a package: uri.
        assertEquals("package:${activity.packageName}", settings.dataString)
        assertFalse(activity.isFinishing)

        ShadowSettings.setCanDrawOverlays(true)
        // Pausing and resuming mimics coming back from Settings; with overlays now allowed, the
        // screen routes onward and finishes.
        controller.pause().resume()
        assertEquals(ActivityManager::class.java.name, nextScreen(activity))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun notificationScreenOpensSettingsAndGoesOnOnceGranted() {
        val controller = Robolectric.buildActivity(NotificationPermissionActivity::class.java).setup()
        val activity = controller.get()
        activity.findViewById<Button>(R.id.btn_allow).performClick()
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        assertFalse(activity.isFinishing)

        grantNotificationAccess()
        // Returning from Settings with access granted must move on to MainActivity and finish this
        // screen.
        controller.pause().resume()
        assertEquals(MainActivity::class.java.name, nextScreen(activity))
        assertTrue(activity.isFinishing)
    }

    private fun grantNotificationAccess() {
        // The secure setting enabled_notification_listeners lists the flattened component names of
        // allowed listeners; writing NotificationService there grants it access.
        Settings.Secure.putString(
            app.contentResolver, "enabled_notification_listeners",
            ComponentName(app, NotificationService::class.java).flattenToString()
        )
    }
}
