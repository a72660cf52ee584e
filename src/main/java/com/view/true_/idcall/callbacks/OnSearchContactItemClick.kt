/*
 * Search-result click callback with separate methods for a Contact item and a CallLogs item.
 */
package com.view.true_.idcall.callbacks

import com.view.true_.idcall.datas.CallLogs
import com.view.true_.idcall.datas.Contact

interface OnSearchContactItemClick {

    fun onContactItemClick(contact: Contact)

    fun onCallLogItemClick(callLogs: CallLogs)

}
