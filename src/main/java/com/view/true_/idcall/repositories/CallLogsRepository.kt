/*
 * Reads the device call log through cursors from CallLogsLoader and turns each row into a CallLogs
 * record, paired with a contact looked up by its phone number. The same row decoding is repeated
 * in three entry points. One collects every row into a list and returns it. The other two push
 * each row to an RxJava Observer, using either the full log or a cursor filtered by a phone
 * number. Each entry point closes its own cursor after the last row, and a null cursor gives an
 * empty list or an observer that is never subscribed.
 */
package com.view.true_.idcall.repositories

import android.content.Context
import android.provider.CallLog

import com.view.true_.idcall.dataloaders.CallLogsLoader
import com.view.true_.idcall.datas.CallLogs
import com.view.true_.idcall.enums.CallType
import com.view.true_.idcall.utils.Utils

import io.reactivex.Observable
import io.reactivex.Observer

import java.sql.Date

object CallLogsRepository {

    /**
     * Returns an empty list when the loader gives a null cursor. Otherwise it returns one entry
     * per row, in the cursor's order.
     */
    fun getCallLogs(context: Context): List<CallLogs> {
        val cursor = CallLogsLoader.makeCallLogsCursor(context)

        val callLogs = ArrayList<CallLogs>()

        cursor?.apply {
            while (cursor.moveToNext()) {
                // DATE and DURATION are read as strings and parsed with toLong below, so a missing
                // or non-numeric value throws. DATE holds epoch milliseconds and becomes a
                // java.sql.Date, which is formatted separately from the duration.
                val phoneNumber = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER))
                val dir = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE))
                val callDate = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DATE))
                val callDuration = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DURATION))
                val callDayTime = Date(callDate.toLong())
                val duration = Utils.convertToTime(callDuration.toLong())
                val time = Utils.convertToTime(callDayTime)

                // Only the outgoing and incoming types map directly. Every other TYPE value, such
                // as a missed or rejected call, is reported as MISSED.
                val callType = when (dir) {
                    CallLog.Calls.OUTGOING_TYPE -> CallType.OUTGOING

                    CallLog.Calls.INCOMING_TYPE -> CallType.INCOMING

                    else -> CallType.MISSED
                }

                // A separate contact lookup runs for every row, so the cost grows with the number
                // of log entries.
                val contact = ContactsRepository.getContactByPhoneNumber(phoneNumber, context)

                callLogs.add(CallLogs(phoneNumber, callType, callDayTime, time, duration, contact))
            }
            cursor.close()
        }

        return callLogs
    }

    /**
     * Observable.create is subscribed without a scheduler, so the whole loop runs on the caller's
     * thread. All onNext calls and onComplete happen before subscribe returns, which is what lets
     * the cursor be closed right after it.
     */
    fun getCallLogs(context: Context, observer: Observer<CallLogs>) {
        val cursor = CallLogsLoader.makeCallLogsCursor(context)

        cursor?.apply {
            Observable.create<CallLogs> { emitter ->
                while (this.moveToNext()) {
                    val phoneNumber = this.getString(this.getColumnIndex(CallLog.Calls.NUMBER))
                    val dir = this.getInt(this.getColumnIndex(CallLog.Calls.TYPE))
                    val callDate = this.getString(this.getColumnIndex(CallLog.Calls.DATE))
                    val callDuration = this.getString(this.getColumnIndex(CallLog.Calls.DURATION))
                    val callDayTime = Date(callDate.toLong())
                    val duration = Utils.convertToTime(callDuration.toLong())
                    val time = Utils.convertToTime(callDayTime)

                    val callType = when (dir) {
                        CallLog.Calls.OUTGOING_TYPE -> CallType.OUTGOING

                        CallLog.Calls.INCOMING_TYPE -> CallType.INCOMING

                        else -> CallType.MISSED
                    }

                    val contact = ContactsRepository.getContactByPhoneNumber(phoneNumber, context)
                    emitter.onNext(CallLogs(phoneNumber, callType, callDayTime, time, duration, contact))
                }
                emitter.onComplete()
            }.subscribe(observer)
            this.close()
        }
    }

    /**
     * Uses the same decoding as the overload above, but the cursor comes from
     * makePhoneNumberCallLogsCursor for the given phone. If no row matches, the observer receives
     * only onComplete.
     */
    fun getCallLogsByPhoneNumber(context: Context, phone: String, observer: Observer<CallLogs>) {
        val cursor = CallLogsLoader.makePhoneNumberCallLogsCursor(context, phone)

        cursor?.apply {
            Observable.create<CallLogs> { emitter ->
                while (this.moveToNext()) {
                    val phoneNumber = this.getString(this.getColumnIndex(CallLog.Calls.NUMBER))
                    val dir = this.getInt(this.getColumnIndex(CallLog.Calls.TYPE))
                    val callDate = this.getString(this.getColumnIndex(CallLog.Calls.DATE))
                    val callDuration = this.getString(this.getColumnIndex(CallLog.Calls.DURATION))
                    val callDayTime = Date(callDate.toLong())
                    val duration = Utils.convertToTime(callDuration.toLong())
                    val time = Utils.convertToTime(callDayTime)

                    val callType = when (dir) {
                        CallLog.Calls.OUTGOING_TYPE -> CallType.OUTGOING

                        CallLog.Calls.INCOMING_TYPE -> CallType.INCOMING

                        else -> CallType.MISSED
                    }

                    val contact = ContactsRepository.getContactByPhoneNumber(phoneNumber, context)
                    emitter.onNext(CallLogs(phoneNumber, callType, callDayTime, time, duration, contact))
                }
                emitter.onComplete()
            }.subscribe(observer)
            this.close()
        }
    }
}
