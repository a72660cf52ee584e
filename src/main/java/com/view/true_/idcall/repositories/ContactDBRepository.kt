/*
 * Wraps a ContactDAO so that each query runs off the main thread with Anko's doAsync, then hands
 * any result back to an optional callback on the UI thread.
 */
package com.view.true_.idcall.repositories

import com.view.true_.idcall.callbacks.OnContactInsertCallback
import com.view.true_.idcall.callbacks.OnContactsLoadedCallback
import com.view.true_.idcall.daos.ContactDAO
import com.view.true_.idcall.datas.Contact
import com.view.true_.idcall.utils.Utils

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ContactDBRepository(private val contactDAO: ContactDAO) {

    fun findAll(callback: OnContactsLoadedCallback?) {
        doAsync {
            val contacts = contactDAO.findAll()

            uiThread {
                callback?.onContactsLoaded(contacts)
            }
        }
    }

    /**
     * Changes the passed contact's dbId before the DAO call, so the caller sees the new id
     * afterwards. The DAO's return value reaches the callback on the UI thread, or is dropped if
     * the callback is null.
     */
    fun insert(contact: Contact, callback: OnContactInsertCallback?) {
        doAsync {
            // The contact's database id is derived from its phone number
            contact.dbId = Utils.getNumber(contact.phone).toLong()
            val number = contactDAO.insert(contact)

            uiThread {
                callback?.onContactInsert(number)
            }
        }
    }

    /**
     * Has no callback, so the caller cannot tell when the delete has finished.
     */
    fun delete(contact: Contact) {
        doAsync {
            contactDAO.delete(contact)
        }
    }
}
