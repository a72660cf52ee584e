/*
 * Unit-level checks of smaller pieces: GenericAdapter's search, the Permissions checks,
 * SelectCountryDialog's filter and callback, ReportsAdapter's click listener, and favourite
 * removal in PreferenceUtils. It also covers the call-log image placeholder and
 * initExpandableView's toggle. Each test builds only the piece it needs, with a FragmentActivity
 * where views have to be hosted.
 */
package com.view.true_.idcall

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.view.true_.idcall.adapters.GenericAdapter
import com.view.true_.idcall.adapters.ReportsAdapter
import com.view.true_.idcall.callbacks.OnReportItemClickListener
import com.view.true_.idcall.dataloaders.ImageLoader
import com.view.true_.idcall.datas.CallLogs
import com.view.true_.idcall.datas.Ads
import com.view.true_.idcall.datas.Contact
import com.view.true_.idcall.datas.Country
import com.view.true_.idcall.datas.Report
import com.view.true_.idcall.dialogs.SelectCountryDialog
import com.view.true_.idcall.enums.CallType
import com.view.true_.idcall.permissions.Permissions
import com.view.true_.idcall.settings.PreferenceUtils
import com.view.true_.idcall.utils.initExpandableView

import java.sql.Date

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PartsTest {

    /**
     * Reads the text of one view in the row at a given adapter position.
     */
    private fun RecyclerView.rowText(position: Int, id: Int) =
        rows(this)[position].findViewById<TextView>(id).text.toString()

    @Test
    fun genericAdapterSearchesByCriteria() {
        // The list mixes an Ads item with two contacts to show that searching passes over
        // non-contact items.
        val items = mutableListOf<Any>(Ads(), Contact(name = "Ann", phone = "5550101"), Contact(name = "Bob", phone = "7770202"))
        val adapter = object : GenericAdapter<Any>(items) {
            // Layout 0 is enough here because the test never creates or binds row views.
            override fun getLayoutId(position: Int, obj: Any) = 0
            override fun getViewHolder(view: View, viewType: Int) = object : RecyclerView.ViewHolder(view) {}
        }
        val found = mutableListOf<Boolean>()

        // "555" appears only in the first contact's phone, so one item remains and the callback
        // gets true.
        adapter.search("555") { found.add(it) }
        assertEquals(1, adapter.itemCount)
        // No item holds "999", so none remain and the callback gets false.
        adapter.search("999") { found.add(it) }
        assertEquals(0, adapter.itemCount)
        // An empty query restores all three items, Ads included. With a null callback nothing is
        // added, so found stays [true, false].
        adapter.search("", null)
        assertEquals(3, adapter.itemCount)
        assertEquals(listOf(true, false), found)
    }

    @Test
    fun permissionsNeedEveryGrant() {
        // Grant results pass only when every entry is PERMISSION_GRANTED.
        assertTrue(Permissions.hasGranted(intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED)))
        assertFalse(Permissions.hasGranted(intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED)))

        val app = RuntimeEnvironment.getApplication()
        val both = arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE)
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        // With only one of the two permissions granted, the check fails; it passes once both are
        // granted.
        assertFalse(Permissions.hasSelfPermission(app, both))
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        assertTrue(Permissions.hasSelfPermission(app, both))
    }

    @Test
    fun selectCountryDialogFiltersAndCallsBack() {
        // The dialog lists MyApplication's countries, so setting them first fixes the two rows it
        // shows.
        MyApplication.instance.countries = listOf(Country("Germany", "+49", "DE"), Country("India", "+91", "IN"))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var picked: Country? = null
        // The callback gets the picked country and the dialog, and dismissing it here is what
        // isAdded false confirms later.
        val dialog = SelectCountryDialog { country, d -> picked = country; d.dismiss() }
        dialog.show(activity.supportFragmentManager, "countries")
        // Running the looper commits the show transaction, so the dialog's view exists.
        shadowOf(Looper.getMainLooper()).idle()

        val list = dialog.requireView().findViewById<RecyclerView>(R.id.rv_countries)
        assertEquals(2, list.adapter!!.itemCount)
        // "ind" matches only "India", ignoring case, which leaves one row.
        dialog.requireView().findViewById<EditText>(R.id.et_country_search).setText("ind")
        // The filter works on its own thread and publishes on the main one.
        waitUntil { list.adapter!!.itemCount == 1 }
        assertEquals("India", list.rowText(0, R.id.tv_title))

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The click hands back the country whose code is "IN", and the looper run lets the
        // dismissal finish.
        assertEquals("IN", picked!!.code)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun reportsAdapterReportsTappedTitle() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        // The adapter takes no items, yet it has rows, so its report list comes built in.
        val adapter = ReportsAdapter()
        list.adapter = adapter
        var tapped: Report? = null
        adapter.setListener(object : OnReportItemClickListener {
            override fun onReportItemClick(report: Report) { tapped = report }
        })

        // The title at position 1 is "Loan Scam", and tapping that row passes an equal Report to
        // the listener.
        assertEquals("Loan Scam", list.rowText(1, R.id.tv_report_title))
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(Report("Loan Scam"), tapped)
    }

    @Test
    fun favoritesAreRemovedById() {
        val favorites = PreferenceUtils(RuntimeEnvironment.getApplication())
        favorites.addAsFavoriteContact(Contact(id = 1, name = "Ann"))
        // Removing a contact that was never added still returns true here.
        assertTrue(favorites.removeFromFavorite(Contact(id = 2, name = "Bob")))
        // Removal matches by id, so the stored contact goes even though this one has a different
        // name.
        assertTrue(favorites.removeFromFavorite(Contact(id = 1, name = "Ann Berg")))
        assertFalse(favorites.findInFavoriteContacts(Contact(id = 1)))
    }

    @Test
    fun callLogImageLoadsWithItsDefaultContext() {
        val view = ImageView(RuntimeEnvironment.getApplication())
        // No context is passed, so the loader uses its default one. A missed call gets the
        // user_missed drawable.
        ImageLoader.loadCallLogProfrofileImage(view = view, callLog = CallLogs("5550101", CallType.MISSED, Date(0), "", ""))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.drawable.user_missed, shadowOf(view.drawable).createdFromResId)
    }

    @Test
    fun expandableBodyStartsCollapsedAndToggles() {
        val context = RuntimeEnvironment.getApplication()
        val header = View(context)
        val body = FrameLayout(context)

        // The body is hidden when set up, and each click on the header flips it between visible
        // and gone.
        context.initExpandableView(header, body)
        assertEquals(View.GONE, body.visibility)
        header.performClick()
        assertEquals(View.VISIBLE, body.visibility)
        header.performClick()
        assertEquals(View.GONE, body.visibility)
    }
}
