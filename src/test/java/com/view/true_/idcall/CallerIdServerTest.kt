/*
 * Exercises number search, the search history tab and name suggestions through the app's screens,
 * with CallerIdServer started and the network country set to gb before each test. The search
 * helper types a number, fires the keyboard's search action and waits for the progress bar to go
 * away before any field is read. The tests cover a number the server knows, one it does not, a
 * search with the server stopped, entries that cannot be parsed, and a suggested name that a later
 * search returns.
 */
package com.view.true_.idcall

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView

import com.view.true_.idcall.activities.CallLogDetailActivity
import com.view.true_.idcall.activities.SearchContactActivity
import com.view.true_.idcall.datas.CallLogs
import com.view.true_.idcall.enums.CallType
import com.view.true_.idcall.enums.FragmentTag
import com.view.true_.idcall.fragments.SearchFragment

import java.sql.Date

import org.junit.After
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
import org.robolectric.shadows.ShadowToast

import stubs.CallerIdServer
import stubs.Device

/**
 * Number search and name suggestions through the app's screens, answered by the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class CallerIdServerTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Device.install(withData = false)
        shadowOf(app.getSystemService(android.telephony.TelephonyManager::class.java)).setNetworkCountryIso("gb")
        CallerIdServer.start()
    }

    @After
    fun tearDown() = CallerIdServer.stop()

    private fun SearchContactActivity.search(number: String) {
        // Firing IME_ACTION_SEARCH on the field starts the search the same way the keyboard's
        // search key would.
        findViewById<EditText>(R.id.et_search).apply { setText(number) }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The progress bar going away marks a finished search, so the fields read next hold its
        // result.
        waitUntil { findViewById<View>(R.id.pb_loading).visibility == View.GONE }
    }

    private fun SearchContactActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun searchShowsServerDetailsOrTheNumberAloneAndRecordsHistory() {
        val activity = Robolectric.buildActivity(SearchContactActivity::class.java).setup().get()

        activity.search("07911 123456")
        assertEquals("Alice Example", activity.text(R.id.tv_name))
        assertEquals("+44 7911 123456", activity.text(R.id.tv_number))
        // The number-type text is trimmed because only the word is checked, not any spacing around
        // it.
        assertEquals("Mobile", activity.text(R.id.tv_number_type).trim())
        assertEquals("United Kingdom", activity.text(R.id.tv_country_name))

        activity.search("07700 900999")
        // The server has no name for this number, so the name field falls back to the number
        // formatted for gb.
        assertEquals("+44 7700 900999", activity.text(R.id.tv_name))

        // With the server stopped, the search still shows the number as the name and the activity
        // stays open.
        CallerIdServer.stop()
        activity.search("+91 98765 43210")
        assertEquals("+91 98765 43210", activity.text(R.id.tv_name))
        assertFalse(activity.isFinishing)

        // The History tab lists the shown results.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val history = SearchFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, history).commitNow()
        // History is read in its own host activity. containsAll allows the list to hold other
        // entries besides the two named results, and rows with no name are dropped before the
        // comparison.
        waitUntil {
            val list = host.findViewById<RecyclerView>(R.id.rv_history)
            val names = rows(list).mapNotNull { nameOf(it) }
            names.containsAll(listOf("Alice Example", "+44 7700 900999"))
        }
    }

    @Test
    fun unparseableEntryShowsTooManyMessage() {
        val activity = Robolectric.buildActivity(SearchContactActivity::class.java).setup().get()
        // "1" and "" cannot be parsed as numbers. The same activity handles both, so the second
        // entry follows an error shown for the first.
        for (entry in listOf("1", "")) {
            activity.findViewById<EditText>(R.id.et_search).apply { setText(entry) }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            waitUntil { activity.findViewById<View>(R.id.tv_to_many).visibility == View.VISIBLE }
            // When the error text shows, the detail card must stay hidden.
            assertEquals(View.GONE, activity.findViewById<View>(R.id.cv_detail).visibility)
        }
    }

    @Test
    fun suggestedNameIsFoundByTheNextSearch() {
        val log = CallLogs("+44 7700 900777", CallType.INCOMING, Date(1718000000000), "10:00", "00:42")
        // The call log is passed as the "extra_call_log" extra, which gives the detail screen the
        // number a suggestion applies to.
        val detail = Robolectric.buildActivity(CallLogDetailActivity::class.java,
            Intent(app, CallLogDetailActivity::class.java).putExtra("extra_call_log", log)).setup().get()
        detail.findViewById<View>(R.id.ll_suggest).performClick()
        // The click opens a dialog through a fragment transaction, and running the looper commits
        // it so the tag lookup finds it.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = detail.supportFragmentManager.findFragmentByTag(FragmentTag.SUGGEST_DIALOG.toString()) as DialogFragment
        dialog.requireView().findViewById<EditText>(R.id.et_suggest_name).setText("Tess Suggest")
        dialog.requireView().findViewById<Button>(R.id.btn_suggest_submit).performClick()
        // A toast naming the suggestion marks that the submit step has finished.
        waitUntil { ShadowToast.getTextOfLatestToast()?.contains("Tess Suggest") == true }

        val search = Robolectric.buildActivity(SearchContactActivity::class.java).setup().get()
        // The same number in national form, searched from a new activity, must return the
        // suggested name.
        search.search("07700 900777")
        assertEquals("Tess Suggest", search.text(R.id.tv_name))
    }
}
