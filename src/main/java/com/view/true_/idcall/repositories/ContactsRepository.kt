/*
 * Reads device contacts through cursors built by ContactsLoader and turns each row into a Contact.
 * The results are either pushed to an RxJava Observer, collected into a list, or returned singly
 * for a number or ID lookup. There are two row mappers. getContact handles list cursors and runs
 * an extra e-mail query per row. getSingleContact handles lookup cursors and carries no ID or
 * e-mail. Each method closes the cursor it opens, and deleteContact removes a contact through its
 * lookup key.
 */
package com.view.true_.idcall.repositories

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.ContactsContract

import com.view.true_.idcall.dataloaders.ContactsLoader
import com.view.true_.idcall.datas.Contact
import com.view.true_.idcall.utils.Utils

import io.reactivex.Observable
import io.reactivex.Observer

object ContactsRepository {
    /**
     * Each row is emitted during subscribe itself, because no scheduler is applied, and then
     * onComplete follows. The cursor is closed only after subscribe returns, so every row has been
     * read by then. With a null cursor the observer gets no calls at all, not even onComplete.
     */
    fun getContacts(context: Context, observer: Observer<Contact>) {
        val cursor: Cursor? = ContactsLoader.makeContactsCursor(context)
        if (cursor != null) {
            val observable = Observable.create<Contact> {
                while (cursor.moveToNext()) {
                    it.onNext(getContact(context, cursor))
                }
                it.onComplete()
            }
            observable.subscribe(observer)
            cursor.close()
        }
    }

    /**
     * This is the blocking counterpart of the Observer version. It returns an empty list when the
     * cursor is null or has no rows, and each row costs one extra e-mail query.
     */
    fun getContacts(context: Context): List<Contact>{
        val list = mutableListOf<Contact>()
        val cursor: Cursor? = ContactsLoader.makeContactsCursor(context)
        if (cursor != null) {
            while (cursor.moveToNext()) {
                val contact = getContact(context, cursor)
                list.add(contact)
            }
            cursor.close()
        }
        return list
    }

    // Returns the last e-mail address stored for the contact, or "" if none
    private fun getContactEmail(context: Context, ID: Long): String {
        var result = ""
        // The contact ID is passed to the loader as a string.
        val emailCursor= ContactsLoader.makeEmailCursor(context, ID.toString())
        if(emailCursor != null) {
            while (emailCursor.moveToNext()) {
                result = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA))
            }
            emailCursor.close()
        }
        return result
    }

    fun getContactByPhoneNumber(phone: String, context: Context): Contact? {
        val cursor: Cursor? = ContactsLoader.searchContactByNumberCursor(phone, context)
        if (cursor != null) {
            // Only the first matching row is mapped, and any further matches are ignored.
            if (cursor.moveToNext()) {
                return getSingleContact(context, cursor).also { cursor.close() }
            }
            cursor.close()
        }
        return null
    }

    /**
     * Expects a phone-data cursor, where "data1" and "data2" are the generic data columns that
     * hold the number and its type code. The e-mail comes from a separate query keyed by
     * contact_id.
     */
    private fun getContact(context: Context, cursor: Cursor): Contact{
        val favorite = cursor.getInt(cursor.getColumnIndex("starred"))
        val phoneType = cursor.getInt(cursor.getColumnIndex("data2"))
        val contactID = cursor.getLong(cursor.getColumnIndex("contact_id"))
        val name = cursor.getString(cursor.getColumnIndex("display_name"))
        val phoneNumber = cursor.getString(cursor.getColumnIndex("data1"))
        val profileUrl = cursor.getString(cursor.getColumnIndex("photo_thumb_uri"))
        val email = getContactEmail(context, contactID)
        // Any type code other than these five, such as TYPE_FAX_HOME or a custom type, becomes
        // "unknown".
        val type: String = when (phoneType) {
            ContactsContract.CommonDataKinds.Phone.TYPE_HOME -> "Home"
            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE -> "Mobile"
            ContactsContract.CommonDataKinds.Phone.TYPE_WORK -> "WORK"
            ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK -> "Fax Work"
            ContactsContract.CommonDataKinds.Phone.TYPE_CAR -> "Car"
            else -> "unknown"
        }
        val number = Utils.getNumber(phoneNumber)
        return Contact(contactID, profileUrl, name, phoneNumber, email, type, favorite, number)
    }

    /**
     * Filters contacts by the number, then deletes the first row whose stored number equals phone
     * exactly, ignoring case. A number stored with other formatting, such as "010-1234" against
     * "0101234", does not match, and false is returned. Only one contact is deleted even if
     * several share the number.
     */
    fun deleteContact(context: Context, phone: String): Boolean {
        val contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone))
        val cursor = ContactsLoader.makeDeleteContactCursor(context,contactUri)
        if (cursor != null && cursor.moveToFirst()) {
            do {
                val number = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.NUMBER))
                if (number.equals(phone, ignoreCase = true)) {
                    val lookup = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.LOOKUP_KEY))
                    val uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookup)
                    // Deleting through the lookup URI removes the whole contact, not just this
                    // number.
                    context.contentResolver.delete(uri, null, null)
                    // The cursor has to be closed here because the early return skips the close
                    // below.
                    cursor.close()
                    return true
                }
            } while (cursor.moveToNext())
        }
        cursor?.close()
        return false
    }

    // 스타 설정한 연락처들
    fun getFavoriteContacts(context: Context, observer: Observer<Contact>) {
        val cursor: Cursor? = ContactsLoader.makeFavoriteContactCursor(context)
        if (cursor != null) {
            val observable = Observable.create<Contact> {
                while (cursor.moveToNext()) {
                    it.onNext(getContact(context, cursor))
                }
                it.onComplete()
            }
            observable.subscribe(observer)
            cursor.close()
        }
    }

    /**
     * Returns null when there is no cursor or no row; otherwise only the first row is mapped.
     */
    fun getContactById(context: Context, id: Long): Contact? {
        val cursor: Cursor? = ContactsLoader.searchContactByIDCursor(id, context)
        if(cursor != null) {
            if(cursor.moveToNext()) {
                return getSingleContact(context, cursor).also { cursor.close() }
            }
            cursor.close()
        }
        return null
    }

    /**
     * Reads a lookup row by the "type" and "number" column names instead of data2/data1. The ID is
     * set to -1 and the e-mail to "" because neither is read here, so these results cannot be
     * passed to ID-based lookups.
     */
    fun getSingleContact(context: Context, it: Cursor): Contact {
        val favorite = it.getInt(it.getColumnIndex("starred"))
        val type = it.getInt(it.getColumnIndex("type"))
        val name = it.getString(it.getColumnIndex("display_name"))
        val phoneNumber = it.getString(it.getColumnIndex("number"))
        val profileUrl = it.getString(it.getColumnIndex("photo_thumb_uri"))
        val typeString: String = when (type) {
            ContactsContract.CommonDataKinds.Phone.TYPE_HOME -> "Home"
            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE -> "Mobile"
            ContactsContract.CommonDataKinds.Phone.TYPE_WORK -> "WORK"
            ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK -> "Fax Work"
            ContactsContract.CommonDataKinds.Phone.TYPE_CAR -> "Car"
            else -> "unknown"
        }
        val number = Utils.getNumber(phoneNumber)
        return Contact(-1, profileUrl, name, phoneNumber, "", typeString, favorite, number)
    }
}
