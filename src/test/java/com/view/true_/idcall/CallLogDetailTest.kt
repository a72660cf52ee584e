package com.view.true_.idcall

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.provider.ContactsContract
import android.view.View
import android.widget.EditText

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.view.true_.idcall.activities.CallLogDetailActivity
import com.view.true_.idcall.activities.CallLogHistory
import com.view.true_.idcall.dataloaders.ReportDataLoader
import com.view.true_.idcall.datas.CallLogs
import com.view.true_.idcall.datas.Contact
import com.view.true_.idcall.dialogs.AddNewTypeDialog
import com.view.true_.idcall.enums.CallType

import java.sql.Date
import java.time.Duration

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

import stubs.Device

@RunWith(RobolectricTestRunner::class)
class CallLogDetailTest {

    @Test
    fun saveAndHistoryOpenWithTheCallsNumber() {
        Device.install()
        val log = CallLogs("+14155550199", CallType.MISSED, Date(1718007200000), "10:13", "00:00")
        val intent = Intent(RuntimeEnvironment.getApplication(), CallLogDetailActivity::class.java)
            .putExtra("extra_call_log", log)
        val activity = Robolectric.buildActivity(CallLogDetailActivity::class.java, intent).setup().get()

        val save = activity.findViewById<View>(R.id.iv_save)
        assertEquals(View.VISIBLE, save.visibility)
        save.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_INSERT, started.action)
        assertEquals(log.phone, started.getStringExtra(ContactsContract.Intents.Insert.PHONE))

        activity.findViewById<View>(R.id.ll_history).performClick()
        val history = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(CallLogHistory::class.java.name, history.component!!.className)
        assertEquals(log.phone, history.getStringExtra("extra_phone_no"))
    }

    @Test
    fun colouredByTypeWithReportSheetAndNewTypeRule() {
        val contact = Contact(name = "Anna Stone", phone = "+14155550100")
        val log = CallLogs(contact.phone, CallType.OUTGOING, Date(1718007200000), "10:13", "01:05", contact)
        val intent = Intent(RuntimeEnvironment.getApplication(), CallLogDetailActivity::class.java)
            .putExtra("extra_call_log", log)
        val controller = Robolectric.buildActivity(CallLogDetailActivity::class.java, intent).setup()
        val activity = controller.get()

        val options = activity.findViewById<View>(R.id.ll_options).background as ColorDrawable
        assertEquals(ContextCompat.getColor(activity, R.color.outgoingPrimaryColor), options.color)
        assertEquals(ReportDataLoader.reportTitles().size, activity.findViewById<RecyclerView>(R.id.rv_reports).adapter!!.itemCount)

        val sheet = BottomSheetBehavior.from(activity.findViewById<View>(R.id.bottom_sheet_layout))
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet.state)
        activity.findViewById<View>(R.id.ll_report).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.state)

        activity.findViewById<View>(R.id.ll_add_new_type).performClick()
        idle()
        val dialog = activity.supportFragmentManager.fragments.last().requireView()
        dialog.findViewById<EditText>(R.id.etName).setText(" ")
        dialog.findViewById<View>(R.id.btnSubmit).performClick()
        assertEquals("Title is required", ShadowToast.getTextOfLatestToast())

        // A dialog that is showing is rebuilt with the screen.
        activity.findViewById<View>(R.id.ll_add_new_type).performClick()
        idle()
        controller.recreate()
        assertTrue(controller.get().supportFragmentManager.fragments.any { it is AddNewTypeDialog })
    }
}
