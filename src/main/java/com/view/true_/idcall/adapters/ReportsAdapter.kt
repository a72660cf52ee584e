package com.view.true_.idcall.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.view.true_.idcall.R
import com.view.true_.idcall.callbacks.OnReportItemClickListener
import com.view.true_.idcall.dataloaders.ReportDataLoader
import com.view.true_.idcall.datas.Report

/**
 * Shows the fixed report titles from ReportDataLoader.
 */
class ReportsAdapter : RecyclerView.Adapter<ReportsAdapter.ViewHolder>() {

    private val items = ReportDataLoader.reportTitles()

    private var listener: OnReportItemClickListener? = null

    fun setListener(listener: OnReportItemClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_report, parent, false))
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.onBind(items[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun onBind(report: Report) {
            itemView.findViewById<TextView>(R.id.tv_report_title).text = report.title
            // The listener is read at tap time, so one set after binding still gets the tap.
            itemView.setOnClickListener { listener?.onReportItemClick(report) }
        }
    }
}
