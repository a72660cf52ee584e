/*
 * Drives a whole first run as a user would, opening each screen from the intent the previous one
 * started. The path runs from the launcher activity, with its terms dialog and agreement checkbox,
 * through the overlay, contacts and notification-access screens, granting each in turn. It ends at
 * a MainActivity whose call log has rows. Device is installed and CallerIdServer started before
 * each test, and the server is stopped after it.
 */
package com.view.true_.idcall

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.View
import android.widget.CheckBox

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView

import com.view.true_.idcall.activities.MainActivity

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSettings

import stubs.CallerIdServer
import stubs.Device

/** The start: the app as Android launches it, through the first run to the main screen. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Before
    fun setUp() {
        Device.install()
        CallerIdServer.start()
    }

    @After
    fun tearDown() = CallerIdServer.stop()

    @Test
    fun firstRunReachesTheCallLog() {
        val app = RuntimeEnvironment.getApplication()
        // The launcher activity is found from the manifest rather than named, and single() demands
        // exactly one.
        val launcher = app.packageManager.queryIntentActivities(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName), 0
        ).single().activityInfo
        val agreement = open(Intent().setClassName(app, launcher.name)).get() as AppCompatActivity

        // The terms dialog is found by the tag it was shown with; if it is missing, the cast fails
        // the test.
        val terms = agreement.supportFragmentManager.findFragmentByTag("TermServiceAllow") as DialogFragment
        terms.requireView().findViewById<View>(R.id.ok_).performClick()
        // Runs what the OK click posted to the main looper before the agreement is ticked.
        idle()
        agreement.findViewById<CheckBox>(R.id.agreementChecked).isChecked = true
        agreement.findViewById<View>(R.id.agreement).performClick()

        // Two hops: the agreement screen starts an activity, and that activity starts the overlay
        // screen.
        val overlay = open(next(open(next(agreement)).get()))
        overlay.get().findViewById<View>(R.id.btn_allow).performClick()
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next(overlay.get()).action)
        ShadowSettings.setCanDrawOverlays(true)
        // Pausing and resuming after the grant mimics the return from Settings, which lets the
        // screen move on.
        overlay.pause().resume()

        // Two hops again: the overlay screen starts an activity, and that activity starts the
        // contacts screen.
        val permissions = open(next(open(next(overlay.get())).get())).get()
        permissions.findViewById<View>(R.id.btn_allow).performClick()
        // The recorded request is answered with its own code and permissions, all granted, as the
        // system would do.
        val request = shadowOf(permissions).lastRequestedPermission
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        permissions.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED }
        )
        assertTrue(MyApplication.instance.contacts.isNotEmpty())

        val notification = open(next(permissions))
        notification.get().findViewById<View>(R.id.btn_allow).performClick()
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, next(notification.get()).action)
        // Only the package name is written here, where RoutingTest writes a flattened component
        // name.
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners", app.packageName)
        notification.pause().resume()

        val main = open(next(notification.get())).get()
        assertTrue(main is MainActivity)
        val callLog = main.findViewById<RecyclerView>(R.id.rv_call_logs)
        // The call log fills after background work, so the test pumps the looper until the adapter
        // has rows.
        waitUntil { (callLog.adapter?.itemCount ?: 0) > 0 }
    }

    /**
     * Pops the next started activity; the non-null return type makes it throw if none was started.
     */
    private fun next(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

    private fun open(intent: Intent): ActivityController<Activity> {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // setup() takes the activity through create, start, postCreate, resume and visible, with
        // the intent attached.
        return Robolectric.buildActivity(type, intent).setup()
    }
}
