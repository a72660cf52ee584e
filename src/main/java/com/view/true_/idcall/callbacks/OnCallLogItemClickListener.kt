/*
 * Single-method callback that hands the chosen CallLogs item to its implementer.
 */
package com.view.true_.idcall.callbacks

import com.view.true_.idcall.datas.CallLogs

interface OnCallLogItemClickListener {

    fun onCallLogItemClick(callLog: CallLogs)

}
