/*
 * Supplies a fixed list of ten report titles, each wrapped in a Report object.
 */
package com.view.true_.idcall.dataloaders

import com.view.true_.idcall.datas.Report

import java.util.ArrayList

object ReportDataLoader {

    fun reportTitles(): MutableList<Report> {

        // A fresh list is built on every call, so a caller can change it without affecting other
        // callers.
        val list = ArrayList<Report>().apply {

            add(Report("Abandoned Call"))
            add(Report("Loan Scam"))
            add(Report("Caller ID spoofing"))
            add(Report("Charity Scam"))
            add(Report("Computer Scam"))
            add(Report("Credit Card Scam"))
            add(Report("Government Grant Scam"))
            add(Report("Debt Collection Scam"))
            add(Report("IRS Imposter"))
            add(Report("Silent Call"))

        }

        return list
    }

}
