/*
 * Shows a mixed list of Contact and CallLogs items in a RecyclerView and narrows it by phone
 * number. setItems loads the full list into dataList and displays it. The Filter from getFilter
 * later swaps in a new filterDataList, which is the list that the item count, view type and
 * binding all read. getItemViewType picks one of two layouts from each item's class,
 * onCreateViewHolder inflates that layout, and the matching holder fills it and forwards clicks to
 * listener.
 */
package com.view.true_.idcall.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.view.true_.idcall.R
import com.view.true_.idcall.callbacks.OnSearchContactItemClick
import com.view.true_.idcall.dataloaders.ImageLoader
import com.view.true_.idcall.datas.CallLogs
import com.view.true_.idcall.datas.Contact
import com.view.true_.idcall.enums.CallType
import com.view.true_.idcall.utils.Utils

import kotlinx.android.synthetic.main.call_log_item.view.ivcallicon
import kotlinx.android.synthetic.main.call_log_item.view.tv_duration
import kotlinx.android.synthetic.main.call_log_item.view.tvdate
import kotlinx.android.synthetic.main.call_log_item.view.tvtime
import kotlinx.android.synthetic.main.item_contact.view.profile_image
import kotlinx.android.synthetic.main.item_contact.view.tvname
import kotlinx.android.synthetic.main.item_contact.view.tvphone

class SearchContactsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(),Filterable {
    companion object {
        private const val TYPE_CONTACT = 0
        private const val TYPE_CALL_LOG = 1
    }

    /**
     * dataList holds every item given to setItems, and filterDataList is what is shown. After
     * setItems or an empty search, both names point to the same list object.
     */
    private var dataList = mutableListOf<Any>()
    private var filterDataList = mutableListOf<Any>()
    var listener : OnSearchContactItemClick? = null

    override fun getFilter(): Filter {
        return object : Filter(){
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val searchText = constraint.toString()
                // Built off the main thread; only publishResults swaps the shown list.
                val filtered = if (searchText.isEmpty()){
                    // An empty query returns the full list itself rather than a copy, so the shown
                    // list becomes dataList again.
                    dataList
                }
                else{
                    val resultList = mutableListOf<Any>()
                    dataList.forEach {
                        // Matching is a case-insensitive substring test on the string from
                        // Utils.getNumber. For example, the query "55" keeps any item whose
                        // returned number contains "55".
                        if (it is Contact && Utils.getNumber(it.phone).contains(searchText,true)){
                            resultList.add(it)
                        }
                        // Items of any class other than Contact or CallLogs never reach the
                        // result.
                        if (it is CallLogs && Utils.getNumber(it.phone).contains(searchText,true)){
                            resultList.add(it)
                        }
                    }
                    resultList
                }
                val filterResult = FilterResults()
                filterResult.values = filtered
                return filterResult
            }

            @Suppress("UNCHECKED_CAST")
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // The cast holds because performFiltering always stores a MutableList<Any>. The
                // shown list is replaced by reference, not edited in place.
                filterDataList = results?.values as MutableList<Any>
                notifyDataSetChanged()
            }

        }
    }

    fun setItems(dataList: List<Any>) {
        this.dataList.clear()
        // If filterDataList holds an earlier search result, this empties it. If it already points
        // to dataList, the call only repeats the clear above.
        filterDataList.clear()
        this.dataList.addAll(dataList)
        // Points the shown list at the full list, so no search applies until the Filter runs
        // again.
        filterDataList = this.dataList
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The position indexes filterDataList, the same list getItemCount measures. Each cast
        // matches because getItemViewType chose the holder type from this same item's class.
        val data = filterDataList[position]
        if (holder is ContactViewHolder) {
            holder.onBind(data as Contact)
        } else if (holder is CallLogViewHolder) {
            holder.onBind(data as CallLogs)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Any item that is neither a Contact nor a CallLogs throws here, so setItems must receive
        // only those two classes.
        return when (filterDataList[position]) {
            is Contact -> {
                TYPE_CONTACT
            }
            is CallLogs -> {
                TYPE_CALL_LOG
            }
            else -> {
                throw IllegalArgumentException("Invalid type of data at $position")
            }
        }
    }

    override fun getItemCount() = filterDataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType values come only from getItemViewType, so the else branch is reached only if
        // the two constants stop matching there.
        return when (viewType) {
            TYPE_CONTACT -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_contact, parent, false)
                ContactViewHolder(view)
            }
            TYPE_CALL_LOG -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.call_log_item, parent, false)
                CallLogViewHolder(view)
            }
            else -> {
                throw IllegalArgumentException("Invalid View Type")
            }
        }
    }

    /**
     * Inner, so a click reads the adapter's listener at click time. If listener is null, the click
     * does nothing.
     */
    inner class ContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun onBind(contact: Contact) {
            itemView.tvname.text = contact.name
            itemView.tvphone.text = contact.phone
            ImageLoader.loadProfileImage(itemView.context, itemView.profile_image, contact.path)
            // The click handler is set again on every bind because a reused holder may now show a
            // different contact.
            itemView.setOnClickListener {
                listener?.onContactItemClick(contact)
            }
        }
    }

    inner class CallLogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun onBind(callLog: CallLogs) {
            // A call log with no linked contact shows its raw phone string in the name field.
            if (callLog.contact == null) {
                itemView.tvname.text = callLog.phone
            } else {
                itemView.tvname.text = callLog.contact?.name
            }
            itemView.tvtime.text = callLog.time
            itemView.tvdate.text = callLog.date.toString()
            itemView.tv_duration.text = callLog.duration

            ImageLoader.loadCallLogProfrofileImage(itemView.context, itemView.profile_image, callLog)
            // Each call type sets the icon, the name text colour and the image border, using the
            // same colour resource for both.
            when (callLog.type) {
                CallType.INCOMING -> {
                    itemView.ivcallicon.setImageResource(R.drawable.ic_calllog_incomming_normal)
                    itemView.tvname.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.incomingPrimaryColor
                        )
                    )
                    ImageLoader.setImageBorderColor(itemView.profile_image, R.color.incomingPrimaryColor)
                }
                CallType.OUTGOING -> {
                    itemView.ivcallicon.setImageResource(R.drawable.ic_calllog_outgoing_nomal)
                    itemView.tvname.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.outgoingPrimaryColor
                        )
                    )
                    ImageLoader.setImageBorderColor(itemView.profile_image, R.color.outgoingPrimaryColor)
                }
                CallType.MISSED -> {
                    itemView.ivcallicon.setImageResource(R.drawable.ic_calllog_missed_normal)
                    itemView.tvname.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.missedPrimaryColor
                        )
                    )
                    ImageLoader.setImageBorderColor(itemView.profile_image, R.color.missedPrimaryColor)
                }
            }

            itemView.setOnClickListener {
                listener?.onCallLogItemClick(callLog)
            }
        }
    }
}
