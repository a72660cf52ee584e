/*
 * Shows a list of call logs in a RecyclerView with a fast-scroll bar. The layout chosen at
 * construction is inflated for every row. Rows are filled by updateViews, which picks the label,
 * icon and colors from each call log's type and contact. The list changes in two ways. setItems
 * replaces it with a full refresh. addItem prepends one entry after a duplicate check through
 * findCallLog. Row taps go to whichever listener is set at the time of the tap.
 */
package com.view.true_.idcall.adapters

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import com.view.true_.idcall.R
import com.view.true_.idcall.callbacks.OnCallLogItemClickListener
import com.view.true_.idcall.dataloaders.ImageLoader
import com.view.true_.idcall.datas.CallLogs
import com.view.true_.idcall.enums.CallLogViewType
import com.view.true_.idcall.enums.CallType

import de.hdodenhof.circleimageview.CircleImageView

class CallLogsAdapter(private val callLogViewType: CallLogViewType) :
    RecyclerView.Adapter<CallLogsAdapter.CallLogViewHolder>(),
    FastScrollRecyclerView.SectionedAdapter {

    /**
     * The list is public, so outside changes to it bypass the adapter's notify calls; clear() also
     * empties it without notifying.
     */
    val callLogs: ArrayList<CallLogs> = ArrayList();
    private var listener: OnCallLogItemClickListener? = null;

    fun setListener(listener: OnCallLogItemClickListener?) {
        this.listener = listener;
    }

    /**
     * The entries are copied into the adapter's own list. Later changes to the caller's list
     * therefore do not reach the adapter until setItems is called again.
     */
    fun setItems(callLogs: ArrayList<CallLogs>) {
        this.callLogs.clear();
        this.callLogs.addAll(callLogs);
        notifyDataSetChanged();
    }

    /**
     * Two entries count as the same call when phone, date, type and time all match; duration and
     * contact are ignored. The scan covers every entry even after a match, and an empty list gives
     * false.
     */
    fun findCallLog(callLog: CallLogs): Boolean {
        var found = false;
        callLogs.forEach {
            if (it.phone == callLog.phone && it.date == callLog.date && it.type == callLog.type && it.time == callLog.time) {
                found = true;
            }
        }
        return found;
    }

    /**
     * New entries go to the top. For example, with [A, B], adding C gives [C, A, B]. Only position
     * 0 is announced as inserted, so the existing rows shift down by one without a full redraw.
     */
    fun addItem(callLog: CallLogs) {
        if (findCallLog(callLog)) return;
        callLogs.add(0, callLog);
        notifyItemInserted(0);
    }

    fun clear() {
        callLogs.clear();
    }


    /**
     * The viewType argument is ignored. Both layouts use the same holder class, so each layout
     * must contain every view id that updateViews looks up.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CallLogViewHolder {
        val callLogViewHolder: CallLogViewHolder;
        when (callLogViewType) {

            CallLogViewType.CARD -> {
                val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.call_log_item, parent, false);
                callLogViewHolder = CallLogViewHolder(v);
            }

            CallLogViewType.SIMPLE -> {
                val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.call_log_item_simple, parent, false);
                callLogViewHolder = CallLogViewHolder(v);
            }
        }
        return callLogViewHolder;
    }

    override fun getItemCount(): Int {
        return callLogs.size;
    }

    override fun onBindViewHolder(holder: CallLogViewHolder, position: Int) {
        val callLog = callLogs[position];
        holder.onBind(callLog);
    }


    inner class CallLogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun onBind(callLog: CallLogs) {

            updateViews(itemView, callLog);
        }
    }

    /**
     * A call with no contact shows its phone number as the label. The icon, the name color and the
     * image border are then chosen by the call type.
     */
    fun updateViews(itemView: View, callLog: CallLogs) {

        if (callLog.contact == null) {
            itemView.findViewById<TextView>(R.id.tvname).text = callLog.phone;
        } else {
            itemView.findViewById<TextView>(R.id.tvname).text = callLog.contact?.name;
        }

        itemView.findViewById<TextView>(R.id.tvtime).text = callLog.time;

        itemView.findViewById<TextView>(R.id.tvdate).text = callLog.date.toString();
        itemView.findViewById<TextView>(R.id.tv_duration).text = callLog.duration;


        ImageLoader.loadCallLogProfrofileImage(itemView.context,
        itemView.findViewById(R.id.profile_image),
            callLog);
        when (callLog.type) {
            CallType.OUTGOING -> {
                itemView.findViewById<ImageView>(R.id.ivcallicon)
                    .setImageResource(R.drawable.ic_calllog_outgoing_nomal);
                itemView.findViewById<TextView>(R.id.tvname)
                    .setTextColor(
                        ContextCompat.getColor(itemView.context, R.color.outgoingPrimaryColor));
                // The border helper is given the color resource id, while the text color above is
                // first resolved through ContextCompat.
                ImageLoader.setImageBorderColor(
                    itemView.findViewById<CircleImageView>(R.id.profile_image),
                    R.color.outgoingPrimaryColor);
            }
            CallType.INCOMING -> {
                itemView.findViewById<ImageView>(R.id.ivcallicon)
                    .setImageResource(R.drawable.ic_calllog_incomming_normal);
                itemView.findViewById<TextView>(R.id.tvname)
                    .setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.incomingPrimaryColor
                        )
                    );
                ImageLoader.setImageBorderColor(
                    itemView.findViewById<CircleImageView>(R.id.profile_image),
                    R.color.incomingPrimaryColor);
            }
            CallType.MISSED -> {
                itemView.findViewById<ImageView>(R.id.ivcallicon)
                    .setImageResource(R.drawable.ic_calllog_missed_normal);
                itemView.findViewById<TextView>(R.id.tvname)
                    .setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.missedPrimaryColor
                        )
                    );
                ImageLoader.setImageBorderColor(itemView.findViewById(R.id.profile_image),
                    R.color.missedPrimaryColor);
            }
        }

        // The listener is set again on every bind, so a recycled row reports the call log it
        // currently shows, not an earlier one.
        itemView.findViewById<LinearLayout>(R.id.ll_item).setOnClickListener {
            listener?.onCallLogItemClick(callLog);
        }

    }


    override fun getSectionName(position: Int): String {
        return "";
    }


    /**
     * MULTIPLY keeps the image's transparent areas.
     */
    fun setColor(view: ImageView, colorRes: Int) {
        // The color is resolved from a resource id through the view's context, so colorRes must be
        // a color resource id, not an already resolved color int.
        view.setColorFilter(ContextCompat.getColor(view.context, colorRes), PorterDuff.Mode.MULTIPLY);
    }
}
