/*
 * Drives the call-log screens and checks the rows they render, against a device given a few calls
 * and contacts at the start of each test. The first test hosts CallLogFragment in a bare
 * AppCompatActivity. It checks row order, each call type's colour and icon, and the duration text.
 * It then adds calls twice: once while the view is attached and once while it is detached. The
 * second test opens CallLogHistory for one number. Every read of rows comes after the adapter
 * reaches the expected count, because loading finishes after the fragment or activity is set up.
 */
package com.view.true_.idcall

import android.content.Intent
import android.provider.CallLog
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.view.true_.idcall.activities.CallLogDetailActivity
import com.view.true_.idcall.activities.CallLogHistory
import com.view.true_.idcall.fragments.CallLogFragment

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import stubs.Device

@RunWith(RobolectricTestRunner::class)
class CallLogListTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun listsCallsNewestFirstByTypeAndTakesANewCallOnce() {
        Device.install(withData = false)
        Device.addContact("Anna Berg", "+1 202-555-0141")
        // Timestamps rise from the first call to the third, so the newest-first list should be
        // missed, outgoing, incoming: the reverse of the order they are added.
        Device.addCall("+12025550141", CallLog.Calls.INCOMING_TYPE, 1_000_000L, 60)
        Device.addCall("+14155550199", CallLog.Calls.OUTGOING_TYPE, 2_000_000L, 5)
        Device.addCall("+14155550100", CallLog.Calls.MISSED_TYPE, 3_000_000L, 0)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = CallLogFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        var list = activity.findViewById<RecyclerView>(R.id.rv_call_logs)
        waitUntil { list.adapter!!.itemCount == 3 }

        val shown = rows(list)
        // Only the incoming call's number matches the contact added above. That row shows the
        // contact's name, while the other two rows show their raw numbers.
        assertEquals(listOf("+14155550100", "+14155550199", "Anna Berg"), shown.map { nameOf(it) })
        val looks = listOf(R.color.missedPrimaryColor to R.drawable.ic_calllog_missed_normal,
            R.color.outgoingPrimaryColor to R.drawable.ic_calllog_outgoing_nomal,
            R.color.incomingPrimaryColor to R.drawable.ic_calllog_incomming_normal)
        // Zipping the rows with the list above pairs each row, newest first, with the name colour
        // and icon resource expected for its call type.
        shown.zip(looks).forEach { (row, look) ->
            assertEquals(ContextCompat.getColor(app, look.first), row.findViewById<TextView>(R.id.tvname).currentTextColor)
            assertEquals(look.second, shadowOf(row.findViewById<ImageView>(R.id.ivcallicon).drawable).createdFromResId)
        }
        // shown[2] is the oldest call, the incoming one with 60 seconds. It renders as hours,
        // minutes and seconds: 0:01:00.
        assertEquals("0:01:00", shown[2].findViewById<TextView>(R.id.tv_duration).text.toString())

        // At 4_000_000 this call is newer than all the others, so it must land at the top.
        Device.addCall("+12025550178", CallLog.Calls.OUTGOING_TYPE, 4_000_000L, 10)
        waitUntil { list.adapter!!.itemCount == 4 }
        // The count can reach four before the rows are rebound, so a few short sleeps and looper
        // runs let them settle before the names are read.
        repeat(10) { Thread.sleep(20); idle() }
        assertEquals(listOf("+12025550178", "+14155550100", "+14155550199", "Anna Berg"), rows(list).map { nameOf(it) })

        // Tapping the top row, which is the call just added, must start the detail screen.
        rows(list)[0].findViewById<View>(R.id.ll_item).performClick()
        assertEquals(CallLogDetailActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        // A call while the list's view is gone is there when the view comes back.
        activity.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        // The call is added between detach and attach, so no view exists to receive it when it
        // arrives.
        Device.addCall("+12025550190", CallLog.Calls.INCOMING_TYPE, 5_000_000L, 20)
        repeat(10) { Thread.sleep(20); idle() }
        activity.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        // Detaching destroys the fragment's view and attaching builds a new one, so the old
        // RecyclerView reference would no longer be on screen.
        list = activity.findViewById(R.id.rv_call_logs)
        waitUntil { list.adapter!!.itemCount == 5 }
    }

    @Test
    fun historyListsOnlyThatNumbersCalls() {
        Device.install(withData = false)
        Device.addCall("+12025550141", CallLog.Calls.INCOMING_TYPE, 1_000_000L, 60)
        Device.addCall("+14155550199", CallLog.Calls.OUTGOING_TYPE, 2_000_000L, 5)
        Device.addCall("+12025550141", CallLog.Calls.MISSED_TYPE, 3_000_000L, 0)
        // The "extra_phone_no" extra picks the number whose calls the history screen lists.
        val intent = Intent(app, CallLogHistory::class.java).putExtra("extra_phone_no", "+12025550141")
        val activity = Robolectric.buildActivity(CallLogHistory::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_call_logs)
        // Two of the three calls share the requested number, so the list must drop the outgoing
        // call to the other number.
        waitUntil { list.adapter!!.itemCount == 2 }
        repeat(10) { Thread.sleep(20); idle() }

        val shown = rows(list)
        assertEquals(listOf("+12025550141", "+12025550141"), shown.map { nameOf(it) })
        // The missed call at 3_000_000 comes before the incoming one at 1_000_000, which is newest
        // first again.
        assertEquals(listOf(R.drawable.ic_calllog_missed_normal, R.drawable.ic_calllog_incomming_normal),
            shown.map { shadowOf(it.findViewById<ImageView>(R.id.ivcallicon).drawable).createdFromResId })
    }
}
