/*
 * Queries the system call log through the content resolver, returning number, type, date and
 * duration columns for every call or for one number.
 */
package com.view.true_.idcall.dataloaders

import android.content.Context
import android.database.Cursor
import android.provider.CallLog

object CallLogsLoader {

    fun makeCallLogsCursor(context: Context): Cursor? {

        val projections = arrayOf(
            CallLog.Calls.NUMBER,
            CallLog.Calls.TYPE,
            CallLog.Calls.DATE,
            CallLog.Calls.DURATION
        )

        return context.contentResolver.query(CallLog.Calls.CONTENT_URI, projections, null,
            null, "${CallLog.Calls.DATE} ASC")
    }

    fun makePhoneNumberCallLogsCursor(context: Context, phone: String): Cursor? {

        val projections = arrayOf(
            CallLog.Calls.NUMBER,
            CallLog.Calls.TYPE,
            CallLog.Calls.DATE,
            CallLog.Calls.DURATION
        )

        // Matches the stored number string exactly and sorts newest first, unlike the oldest-first
        // order of makeCallLogsCursor.
        return context.contentResolver.query(CallLog.Calls.CONTENT_URI, projections, " ${CallLog.Calls.NUMBER} = ?",
            arrayOf(phone), "${CallLog.Calls.DATE} DESC")
    }

}
