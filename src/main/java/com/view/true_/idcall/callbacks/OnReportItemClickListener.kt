/*
 * Single-method callback that hands a chosen Report to its implementer.
 */
package com.view.true_.idcall.callbacks

import com.view.true_.idcall.datas.Report

interface OnReportItemClickListener {

    fun onReportItemClick(report: Report)

}
