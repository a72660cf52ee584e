package com.view.true_.idcall

import android.os.Looper
import android.widget.CheckBox
import android.widget.TextView

import com.view.true_.idcall.activities.ActivityManager
import com.view.true_.idcall.activities.AgreementActivity
import com.view.true_.idcall.dialogs.AllowContactSyncDialog
import com.view.true_.idcall.utils.TinyDB

import java.time.Duration

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AgreementTest {

    private fun firstRun(): Pair<AgreementActivity, AllowContactSyncDialog> {
        val activity = Robolectric.buildActivity(AgreementActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity to activity.supportFragmentManager.findFragmentByTag("TermServiceAllow") as AllowContactSyncDialog
    }

    @Test
    fun firstRunAcceptsTermsTicksAndOpensActivityManager() {
        val (activity, dialog) = firstRun()
        dialog.requireView().findViewById<TextView>(R.id.ok_).performClick()
        val agreement = activity.findViewById<TextView>(R.id.agreement)

        agreement.performClick()
        assertEquals("Please Agree the terms to continue", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)

        activity.findViewById<CheckBox>(R.id.agreementChecked).performClick()
        agreement.performClick()
        assertEquals(ActivityManager::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun decliningTermsClosesTheApp() {
        val (activity, dialog) = firstRun()
        dialog.requireView().findViewById<TextView>(R.id.cancel_).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun termsDialogIsShownOnceAndWorksAfterRecreation() {
        val controller = Robolectric.buildActivity(AgreementActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val activity = controller.get()
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<AllowContactSyncDialog>().single()

        dialog.requireView().findViewById<TextView>(R.id.ok_).performClick()
        activity.findViewById<CheckBox>(R.id.agreementChecked).performClick()
        activity.findViewById<TextView>(R.id.agreement).performClick()
        assertEquals(ActivityManager::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun laterRunSplashesThreeSecondsThenActivityManager() {
        TinyDB.getInstance(RuntimeEnvironment.getApplication()).putInt("splashon", 1)
        val activity = Robolectric.buildActivity(AgreementActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertNull(shadowOf(activity).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(ActivityManager::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
