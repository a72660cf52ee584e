/*
 * Tests the contacts tab and the favourites tab hosted in a bare AppCompatActivity. The contacts
 * test sets MyApplication.instance.contacts from the repository before the fragment is created,
 * and the fragment builds its list from that. It checks where the ad slots fall, that an ad loads
 * into a second row view, filtering by name, number and email, opening a contact's detail, and the
 * item count after the view is rebuilt. The favourites test shows that the tab updates once a
 * contact is starred, with no new fragment.
 */
package com.view.true_.idcall

import android.view.ViewGroup
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.view.true_.idcall.activities.ContactDetailActivity
import com.view.true_.idcall.dataloaders.ContactsLoader
import com.view.true_.idcall.datas.Ads
import com.view.true_.idcall.datas.Contact
import com.view.true_.idcall.fragments.ContactsFragment
import com.view.true_.idcall.fragments.FavoriteFragment
import com.view.true_.idcall.repositories.ContactsRepository

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import stubs.Device

@RunWith(RobolectricTestRunner::class)
class ContactsTabTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun host() = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun listsContactsWithAdSlotsFiltersAndOpensDetail() {
        Device.install(withData = false)
        Device.addContact("Ben Carter", "(202) 555-0178", email = "ben.carter@example.com")
        // The index gives the five contacts the numbers 202-555-0110 to 202-555-0114.
        listOf("Anna", "Clara", "Dana", "Eve", "Finn").forEachIndexed { i, name -> Device.addContact(name, "202-555-011$i") }
        MyApplication.instance.contacts = ContactsRepository.getContacts(app)
        val activity = host()
        val fragment = ContactsFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = activity.findViewById<RecyclerView>(R.id.rv_contacts)

        // Six contacts with ads at positions 0 and 5 make eight items: an ad, four contacts, an
        // ad, then two contacts.
        assertEquals(listOf(0, 5), fragment.adapter.items.indices.filter { fragment.adapter.items[it] is Ads })
        assertEquals(8, rows(list).size)
        idle()
        // A loaded ad shown in another row view loads there too.
        val adRow = fragment.adapter.onCreateViewHolder(list, fragment.adapter.getItemViewType(0))
        fragment.adapter.onBindViewHolder(adRow, 0)
        idle()
        assertTrue(adRow.itemView.findViewById<ViewGroup>(R.id.nativeAdView).childCount > 0)

        val search = activity.findViewById<EditText>(R.id.et_search)
        // The queries match a lower-case name, part of a number and part of an email, each
        // narrowing the list to one row.
        for ((query, name) in listOf("clara" to "Clara", "555-0178" to "Ben Carter", "example.com" to "Ben Carter")) {
            search.setText(query)
            waitUntil { list.adapter!!.itemCount == 1 }
            assertEquals(name, nameOf(rows(list)[0]))
        }

        rows(list)[0].findViewById<android.view.View>(R.id.ll_item).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(ContactDetailActivity::class.java.name, opened.component?.className)
        // The detail intent carries the whole Contact as the "extra_contact" extra.
        assertEquals("Ben Carter", (opened.getSerializableExtra("extra_contact") as Contact).name)

        // A rebuilt view shows the same rows.
        activity.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        // The count is the adapter's item list after the view is rebuilt, with ad slots included.
        assertEquals(8, fragment.adapter.items.size)
    }

    @Test
    fun favoriteTabShowsAContactStarredAfterwards() {
        Device.install(withData = false)
        // addContact returns the contact, which is starred later through the loader.
        val anna = Device.addContact("Anna Berg", "+1 202-555-0141")
        Device.addContact("Ben Carter", "(202) 555-0178")
        val activity = host()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, FavoriteFragment()).commitNow()
        val list = activity.findViewById<RecyclerView>(R.id.rv_contacts)
        // The sleeps and looper runs give the favourites load time to finish, so a zero count is
        // not read before loading.
        repeat(10) { Thread.sleep(20); idle() }
        assertEquals(0, list.adapter!!.itemCount)

        // The flag 1 stars the contact, and the open tab must pick that change up on its own.
        ContactsLoader.makeAddOrRemoveFavContactCursor(app, anna, 1)
        waitUntil { list.adapter!!.itemCount == 1 }
        repeat(10) { Thread.sleep(20); idle() }
        assertEquals(listOf("Anna Berg"), rows(list).map { nameOf(it) })
    }
}
