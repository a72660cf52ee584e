/*
 * Builds content-resolver cursors over the system contacts provider: every phone row sorted by
 * name, emails for one contact id, one phone row by id, a phone-number lookup, starred rows, and
 * any given contact URI. It also writes the starred flag. Callers own each returned cursor and
 * must close it.
 */
package com.view.true_.idcall.dataloaders

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds

object ContactsLoader {

    fun makeContactsCursor(context: Context): Cursor? {

        // Only this method catches a missing-permission SecurityException and returns null; the
        // other queries let that exception propagate.
        return try {
            context.contentResolver.query(CommonDataKinds.Phone.CONTENT_URI, null, null,
                    null, "${CommonDataKinds.Phone.DISPLAY_NAME} ASC")
        } catch (exception: SecurityException) {
            null
        }
    }

    fun makeEmailCursor(context: Context, id: String): Cursor? {
        return context.contentResolver.query(CommonDataKinds.Email.CONTENT_URI, null,
                "${CommonDataKinds.Email.CONTACT_ID} = ?", arrayOf(id), null)
    }

    fun searchContactByIDCursor(contactId: Long, context: Context): Cursor? {

        // Filters on Phone._ID, which is the id of the phone data row.
        val selection = "${CommonDataKinds.Phone._ID} = ? "

        val selectionArgs = arrayOf(contactId.toString())

        return context.contentResolver.query(CommonDataKinds.Phone.CONTENT_URI, null, selection,
            selectionArgs, null)
    }

    fun searchContactByNumberCursor(phone: String, context: Context): Cursor? {

        // PhoneLookup matches numbers using the provider's own normalization, so spaces or dashes
        // in the number still match. Uri.encode keeps characters such as # or + from breaking the
        // path.
        val uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone))

        val projection = arrayOf(
                ContactsContract.PhoneLookup.STARRED,
                CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.PhoneLookup.TYPE,
                CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI,
                ContactsContract.PhoneLookup.NUMBER
        )

        return context.contentResolver.query(uri, projection, null, null, null)
    }

    fun makeDeleteContactCursor(context: Context, contactUri: Uri?): Cursor? {
        // The !! throws a NullPointerException when contactUri is null.
        return context.contentResolver.query(contactUri!!, null, null, null, null)
    }

    fun makeFavoriteContactCursor(context: Context): Cursor? {
        // Starred rows are stored with the value 1, and results come back in descending name
        // order.
        return context.contentResolver.query(CommonDataKinds.Phone.CONTENT_URI, null,
                "${CommonDataKinds.Phone.STARRED} = ?", arrayOf("1"), "${CommonDataKinds.Phone.DISPLAY_NAME} DESC")
    }

    fun makeAddOrRemoveFavContactCursor(context: Context, contactID: Long, favValue: Int) {

        val contentValues = ContentValues()

        contentValues.put(CommonDataKinds.Phone.STARRED, favValue)

        // Phone._ID is the column name _id, so on Contacts.CONTENT_URI this matches the aggregate
        // contact whose id equals contactID, and favValue is written into STARRED.
        context.contentResolver.update(ContactsContract.Contacts.CONTENT_URI, contentValues,
                "${CommonDataKinds.Phone._ID} = ?", arrayOf(contactID.toString()))
    }

}
