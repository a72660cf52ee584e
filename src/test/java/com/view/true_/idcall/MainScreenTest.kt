/*
 * Tests MainActivity's call log, bottom navigation and tabs, the search entry and the service
 * start, along with the update prompt and the screen it opens. setUp fills the device with its
 * default data and grants the contact and call-log permissions. Tests that start CallerIdServer
 * with a chosen version code compare it against the app's own version code to decide whether a
 * prompt is expected. tearDown stops the server after every test.
 */
package com.view.true_.idcall

import android.Manifest
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.view.true_.idcall.activities.MainActivity
import com.view.true_.idcall.activities.SearchContactActivity
import com.view.true_.idcall.activities.VersionActivity
import com.view.true_.idcall.datas.Version
import com.view.true_.idcall.enums.FragmentTag
import com.view.true_.idcall.fragments.CallLogFragment
import com.view.true_.idcall.helper.DatabaseHelper
import com.view.true_.idcall.receiver.ForegroundService
import com.view.true_.idcall.utils.CONTACTS_PERMISSION

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import stubs.CallerIdServer
import stubs.Device

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Read from the package manager, this is the installed app's version code, and each prompt
     * case is set relative to it.
     */
    private val ownVersion get() = app.packageManager.getPackageInfo(app.packageName, 0).versionCode

    @Before
    fun setUp() {
        Device.install()
        shadowOf(app).grantPermissions(*CONTACTS_PERMISSION, Manifest.permission.READ_CALL_LOG)
    }

    @After
    fun tearDown() {
        CallerIdServer.stop()
    }

    private fun mainIntent(skip: Boolean) = Intent(app, MainActivity::class.java).apply {
        // The skip extra is what VersionActivity's skip button sends, and it tells MainActivity
        // not to prompt.
        if (skip) putExtra(VersionActivity.EXTRA_SKIP, "skip")
    }

    @Test
    fun showsCallLogAndTabsOpensSearchAndStartsService() {
        val activity = Robolectric.buildActivity(MainActivity::class.java, mainIntent(true)).setup().get()
        val fragments = activity.supportFragmentManager

        assertTrue(fragments.findFragmentById(R.id.fl_call_log) is CallLogFragment)
        val calls = activity.findViewById<RecyclerView>(R.id.rv_call_logs)
        // Waiting for at least one row shows the call log loaded from the device data.
        waitUntil { calls.adapter!!.itemCount > 0 }

        // Choosing the tabs item must hide the call-log frame and show the tabs frame in its
        // place.
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.fl_tabs
        assertEquals(View.GONE, activity.findViewById<View>(R.id.fl_call_log).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.fl_tabs).visibility)
        val tabs = fragments.findFragmentByTag(FragmentTag.TABS.toString())!!.requireView()
            .findViewById<TabLayout>(R.id.tabs)
        assertEquals(listOf("Contacts", "History", "Favorite"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })

        activity.findViewById<View>(R.id.tv_search).performClick()
        assertEquals(SearchContactActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        // The main screen starts ForegroundService, which shows up as the next started service.
        assertEquals(ForegroundService::class.java.name, shadowOf(app).nextStartedService.component?.className)
    }

    /**
     * Starts MainActivity and returns the update prompt it opened, if any, once its version check
     * has had its answer (a check of the test's own, sent after it, stands for that).
     */
    private fun promptOnStart(skip: Boolean): Intent? {
        val activity = Robolectric.buildActivity(MainActivity::class.java, mainIntent(skip)).setup().get()
        var answered = false
        // This check is sent after the activity's own check, so its answer arriving means the
        // activity's answer has been handed over too.
        DatabaseHelper().checkVersion { answered = true }
        waitUntil { answered }
        // The extra looper runs let the activity act on its answer before the started activity is
        // read.
        repeat(5) { Thread.sleep(50); idle() }
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun updatePromptOnlyWhenServerVersionIsHigherAndNotSkipped() {
        // A server version one above the app's makes a non-skipped start open the prompt, with
        // that Version as the extra.
        CallerIdServer.start(versionCode = ownVersion + 1)
        val prompt = promptOnStart(skip = false)!!
        assertEquals(VersionActivity::class.java.name, prompt.component?.className)
        assertEquals(ownVersion + 1, (prompt.getSerializableExtra(VersionActivity.EXTRA_VERSION) as Version).versionCode)
        // The same higher version with skip set opens nothing.
        assertNull(promptOnStart(skip = true))

        // Restarting the server with the app's own version gives no prompt even without skip.
        CallerIdServer.start(versionCode = ownVersion)
        assertNull(promptOnStart(skip = false))
    }

    @Test
    fun updatePromptOpensTheStoreAndSkipUnlessForced() {
        val prompt = { flag: String ->
            val intent = Intent(app, VersionActivity::class.java)
                .putExtra(VersionActivity.EXTRA_VERSION, Version(1, ownVersion + 1, "2.0", flag))
            Robolectric.buildActivity(VersionActivity::class.java, intent).setup().get()
        }
        // A forced update hides the skip button.
        assertEquals(View.GONE, prompt("yes").findViewById<View>(R.id.btn_skip).visibility)

        val activity = prompt("no")
        activity.findViewById<View>(R.id.btn_update).performClick()
        // Update opens an ACTION_VIEW intent, which is how the store link is launched.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
        activity.findViewById<View>(R.id.btn_skip).performClick()
        val main = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component?.className)
        // Skip returns to MainActivity with the skip extra, so that start does not prompt again.
        assertTrue(main.hasExtra(VersionActivity.EXTRA_SKIP))
    }
}
