/*
 * Opens the contact detail screen for one of two device contacts, stars it and deletes it,
 * checking each step against ContactsRepository. Deleting asks for confirmation first. The
 * activity finishes only after the positive button is clicked, and the other contact is left in
 * place.
 */
package com.view.true_.idcall

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.widget.CheckBox

import com.view.true_.idcall.activities.ContactDetailActivity
import com.view.true_.idcall.repositories.ContactsRepository

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

import stubs.Device

@RunWith(RobolectricTestRunner::class)
class ContactDetailTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun favouriteStarsTheContactAndDeleteRemovesItAfterConfirmation() {
        Device.install(withData = false)
        Device.addContact("Ben Carter", "(202) 555-0178")
        Device.addContact("Clara Diaz", "202-555-0193")
        // The contact comes from the repository, so it carries the stored fields the detail screen
        // updates and deletes by.
        val ben = ContactsRepository.getContacts(app).first { it.name == "Ben Carter" }
        val intent = Intent(app, ContactDetailActivity::class.java).putExtra("extra_contact", ben)
        val activity = Robolectric.buildActivity(ContactDetailActivity::class.java, intent).setup().get()

        activity.findViewById<CheckBox>(R.id.chk_favorite).performClick()
        // The contact is read again from the repository, which shows that the checkbox changed the
        // stored favourite flag to 1.
        assertEquals(1, ContactsRepository.getContacts(app).first { it.name == "Ben Carter" }.fav)

        shadowOf(activity).clickMenuItem(R.id.nav_delete_contact)
        // Choosing delete only shows the dialog, so nothing has finished yet.
        assertFalse(activity.isFinishing)
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Running the looper lets the work posted by the confirmation finish before the checks.
        idle()
        assertTrue(activity.isFinishing)
        assertEquals(listOf("Clara Diaz"), ContactsRepository.getContacts(app).map { it.name })
    }
}
