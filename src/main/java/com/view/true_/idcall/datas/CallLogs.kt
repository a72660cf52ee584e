/*
 * Holds one call log entry: number, call type, date, time, duration and an optional matched
 * Contact.
 */
package com.view.true_.idcall.datas

import com.view.true_.idcall.enums.CallType

import java.io.Serializable
import java.sql.Date

data class CallLogs(
    var phone: String,
    var type: CallType,
    var date: Date,
    var time: String,
    var duration: String,
    var contact: Contact? = null
) : Serializable
