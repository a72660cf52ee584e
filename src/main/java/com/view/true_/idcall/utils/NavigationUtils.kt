/*
 * Gathers screen navigation in one object: in-app activities get their data as Serializable extras
 * under the EXTRA_ keys, while adding, editing, calling and messaging go to the system contacts,
 * dialer and SMS apps through implicit intents. Each method starts its activity at once and
 * returns nothing, except sendBroadAction, which sends a local broadcast instead.
 */
package com.view.true_.idcall.utils

import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.view.true_.idcall.activities.CallLogDetailActivity
import com.view.true_.idcall.activities.CallLogHistory
import com.view.true_.idcall.activities.ContactDetailActivity
import com.view.true_.idcall.activities.MainActivity
import com.view.true_.idcall.activities.NotificationPermissionActivity
import com.view.true_.idcall.activities.OverlayPermissionActivity
import com.view.true_.idcall.activities.SearchContactActivity
import com.view.true_.idcall.datas.CallLogs
import com.view.true_.idcall.datas.Contact
import com.view.true_.idcall.settings.PreferenceUtils

import java.io.Serializable

object NavigationUtils {

    fun navigateToContactDetailActivity(context: Context, contact: Contact) {
        val i = Intent(context, ContactDetailActivity::class.java)
        // The cast picks the putExtra overload that takes a Serializable; the detail screen reads
        // the contact back under EXTRA_CONTACT.
        i.putExtra(EXTRA_CONTACT, contact as Serializable)
        context.startActivity(i)
    }

    fun contactDetail(context: Context, contact: Contact) {
        val i = Intent(context, ContactDetailActivity::class.java)
        i.putExtra(EXTRA_CONTACT, contact as Serializable)
        // NEW_TASK lets this start from a context that is not an activity, such as a service or
        // receiver; otherwise it matches navigateToContactDetailActivity.
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(i)
    }

    fun navigateToCallLogDetailActivity(mContext: Context, callLog: CallLogs) {
        // Saves the call type as a string under KEY_CALL_LOG_THEME before the activity starts, so
        // the value is already in memory when the detail screen opens.
        PreferenceUtils(mContext).setString(KEY_CALL_LOG_THEME, callLog.type.toString())
        val intent = Intent(mContext, CallLogDetailActivity::class.java)
        intent.putExtra(EXTRA_CALL_LOG, callLog as Serializable)
        mContext.startActivity(intent)
    }

    fun navigateToSaveContact(context: Context, callLog: CallLogs) {
        val intent = Intent(Intent.ACTION_INSERT)
        // This content type with ACTION_INSERT opens the system contacts app's new-contact form,
        // prefilled with the call's number.
        intent.type = ContactsContract.Contacts.CONTENT_TYPE
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, callLog.phone)
        context.startActivity(intent)
    }

    fun navigateToEditContact(context: Context, _ID: Long) {
        // This is the only method here that catches failures: if no app handles the edit intent,
        // the error is printed and nothing opens.
        try {
            val intent = Intent(Intent.ACTION_EDIT)
            // The contact id is appended as the last path segment of the contacts URI, so an id of
            // 42 names that contact's row.
            intent.data = ContentUris.withAppendedId(
                ContactsContract.Contacts.CONTENT_URI,
                _ID
            )
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun navigateToCallLogHistory(context: Context, phone: String) {
        val intent = Intent(context, CallLogHistory::class.java)
        intent.putExtra(EXTRA_PHONE_NO, phone)
        // NEW_TASK is set for the same reason as in contactDetail, so callers outside an activity
        // can use it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun navigateToCallActivity(context: Context, phone: String) {
        // ACTION_CALL places the call with no confirm step and needs CALL_PHONE, which is in
        // CONTACTS_PERMISSION; without that grant startActivity throws a SecurityException.
        val intent = Intent(Intent.ACTION_CALL)
        intent.data = Uri.parse("tel:$phone")
        context.startActivity(intent)
    }

    fun navigateToSmsActivity(context: Context, phone: String) {
        // The smsto scheme with ACTION_SENDTO limits the choice to messaging apps and addresses
        // the message to phone.
        val phoneNumbers = Uri.parse("smsto:$phone")
        context.startActivity(Intent(Intent.ACTION_SENDTO, phoneNumbers))
    }

    fun navigateToMainActivity(context: Context) {
        context.startActivity(Intent(context, MainActivity::class.java))
    }

    fun navigateToNotificationPermissionActivity(context: Context) {
        context.startActivity(Intent(context, NotificationPermissionActivity::class.java))
    }

    fun navigateToOverlayPermissionActivity(context: Context) {
        context.startActivity(Intent(context, OverlayPermissionActivity::class.java))
    }

    fun sendBroadAction(context: Context, action: String) {
        val intent = Intent(action)
        // The intent carries only the action, with no extras, so receivers can tell events apart
        // by action string alone.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    fun navigateToCreateNewContact(mContext: Context) {
        val intent = Intent(Intent.ACTION_INSERT)
        intent.type = ContactsContract.Contacts.CONTENT_TYPE
        mContext.startActivity(intent)
    }

    /**
     * Unlike the call-log overload, this prefills the name and email as well as the phone number.
     */
    fun navigateToSaveContact(context: Context, contact: Contact) {
        val intent = Intent(Intent.ACTION_INSERT)
        intent.type = ContactsContract.Contacts.CONTENT_TYPE
        intent.putExtra(ContactsContract.Intents.Insert.NAME, contact.name)
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, contact.phone)
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, contact.email)
        context.startActivity(intent)
    }

    fun navigateToSearchContactActivity(context: Context) {
        context.startActivity(Intent(context, SearchContactActivity::class.java))
    }
}
