package com.view.true_.idcall

import android.content.Intent
import android.provider.ContactsContract
import android.view.View

import com.view.true_.idcall.activities.CallLogDetailActivity
import com.view.true_.idcall.datas.CallLogs
import com.view.true_.idcall.enums.CallType

import java.sql.Date

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import stubs.Device

@RunWith(RobolectricTestRunner::class)
class CallDetailSaveTest {

    @Test
    fun saveIconOpensNewContactWithTheCallsNumber() {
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
    }
}
