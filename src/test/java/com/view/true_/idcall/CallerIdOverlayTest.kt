/*
 * Checks the caller-ID window through the phone-state broadcasts, the outgoing-call broadcast and
 * a dialer notification posted to NotificationService. A found window is read through the window
 * manager's shadow and closed before the next case. setUp adds two device contacts, grants contact
 * permission, sets the network country to gb and starts CallerIdServer, which tearDown stops. The
 * cases use national numbers, international numbers, numbers unknown to either source, and a title
 * given as a span rather than a String.
 */
package com.view.true_.idcall

import android.app.Notification
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.os.Process
import android.service.notification.StatusBarNotification
import android.telephony.TelephonyManager
import android.text.SpannableString
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.view.true_.idcall.receiver.NotificationService
import com.view.true_.idcall.utils.CONTACTS_PERMISSION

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
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl

import stubs.CallerIdServer
import stubs.Device

/**
 * The caller-ID window on a ringing call and on a dialer's notification: the device contact's name,
 * else the server's, else no window; its close button removes it.
 */
@RunWith(RobolectricTestRunner::class)
class CallerIdOverlayTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The telephony shadow lets the tests set the call state and the network country that national
     * numbers are read against.
     */
    private val telephony = shadowOf(app.getSystemService(TelephonyManager::class.java))
    /**
     * The overlay is found as a view added to this window manager, so the shadow's view list is
     * how a test knows the window appeared.
     */
    private val windows = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java))

    @Before
    fun setUp() {
        Device.install(withData = false)
        Device.addContact("Tom Friend", "+44 7700 900456")
        Device.addContact("Iris Moon", "(303) 555-0111")
        shadowOf(app).grantPermissions(*CONTACTS_PERMISSION)
        // With country gb, a national number such as 07700900456 is read as the UK number +44 7700
        // 900456.
        telephony.setNetworkCountryIso("gb")
        CallerIdServer.start()
    }

    @After
    fun tearDown() = CallerIdServer.stop()

    /** The overlay's name, number and country once one shows (then closed by its button), or null. */
    private fun overlay(): List<String>? {
        // Up to 30 rounds with a 50 ms sleep each gives the window about 1.5 seconds to appear
        // before the method returns null.
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idle()
            windows.views.firstOrNull()?.let { overlay ->
                val texts = listOf(R.id.tv_name, R.id.tv_number, R.id.tv_country)
                    .map { overlay.findViewById<TextView>(it).text.toString() }
                // Clicking close is part of every read, so each call or notification starts with
                // no window; the next line confirms that close removed it.
                overlay.findViewById<View>(R.id.iv_close).performClick()
                assertTrue(windows.views.isEmpty())
                return texts
            }
            Thread.sleep(50)
        }
        return null
    }

    private fun broadcast(state: String, number: String) {
        app.sendBroadcast(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
            .putExtra(TelephonyManager.EXTRA_STATE, state)
            .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number))
        // Running the main looper delivers the broadcast to its receivers before the caller goes
        // on.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A call rings and is missed. The telephony shadow stays ringing: for other states it hands
     * listeners a null number, where a phone gives "".
     */
    private fun ring(number: String): List<String>? {
        telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, number)
        // Each call goes idle, then ringing, then idle again after the window check, so every ring
        // in a test begins and ends in the idle state.
        broadcast(TelephonyManager.EXTRA_STATE_IDLE, number)
        broadcast(TelephonyManager.EXTRA_STATE_RINGING, number)
        return overlay().also { broadcast(TelephonyManager.EXTRA_STATE_IDLE, number) }
    }

    @Test
    fun ringingCallShowsContactOrServerName() {
        // The rung number matches the device contact stored in international form. The result
        // gives the contact's name, the number formatted for gb and the country name.
        assertEquals(listOf("Tom Friend", "+44 7700 900456", "United Kingdom"), ring("07700900456"))
        // This number is not a device contact, so the name comes from the server.
        assertEquals(listOf("Alice Example", "+44 7911 123456", "United Kingdom"), ring("07911123456"))
        // A number known to neither the contacts nor the server yields no window, so overlay
        // returns null.
        assertEquals(null, ring("07700900999"))
        // An international US number matches a contact stored in national form, so matching works
        // across formats.
        assertEquals(listOf("Iris Moon", "+1 303-555-0111", "United States"), ring("+13035550111"))
        assertEquals(listOf("Alice Example", "+44 7911 123456", "United Kingdom"), ring("+447911123456"))
    }

    private fun notify(title: CharSequence): List<String>? {
        // The notification carries only a title, and that title is the number the service looks
        // up.
        val notification = Notification().apply { extras.putCharSequence(Notification.EXTRA_TITLE, title) }
        // The service is created and given a notification posted from the com.android.dialer
        // package.
        Robolectric.buildService(NotificationService::class.java).create().get().onNotificationPosted(
            StatusBarNotification("com.android.dialer", "com.android.dialer", 1, null, 0, 0,
                notification, Process.myUserHandle(), null, 0))
        return overlay()
    }

    @Test
    fun dialerNotificationShowsContactOrServerName() {
        val dialer = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.android.dialer" } }
        // Makes com.android.dialer the package that answers a DIAL intent, which is the same
        // package the test notifications are posted from.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_DIAL).addCategory(Intent.CATEGORY_DEFAULT), dialer)

        assertEquals(listOf("Tom Friend", "+44 7700 900456", "United Kingdom"), notify("+44 7700 900456"))
        assertEquals(listOf("Alice Example", "+44 7911 123456", "United Kingdom"), notify("+44 7911 123456"))
        assertEquals(null, notify("+44 7700 900999"))
        // A SpannableString title gives the same result as a plain one, so the title is handled as
        // any CharSequence.
        assertEquals(listOf("Tom Friend", "+44 7700 900456", "United Kingdom"), notify(SpannableString("+44 7700 900456")))
        // No network country: a national number takes the locale's.
        telephony.setNetworkCountryIso("")
        assertEquals(listOf("Iris Moon", "+1 303-555-0111", "United States"), notify("(303) 555-0111"))
    }

    @Test
    fun outgoingCallShowsTheWindowWhenItEnds() {
        // The call state is set to ringing with the number for the reason given in ring's comment.
        telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, "07700900456")
        // Only the outgoing-call broadcast carries the number; the state broadcasts after it carry
        // none.
        app.sendBroadcast(Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "07700900456"))
        for (state in listOf(TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE)) {
            // Offhook then idle marks the call as ended. These broadcasts are not idled here, so
            // overlay() runs the looper that delivers them.
            app.sendBroadcast(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state))
        }
        assertEquals(listOf("Tom Friend", "+44 7700 900456", "United Kingdom"), overlay())
    }
}
