/*
 * Feeds a RecyclerView with a mixed list of Contact and Ads entries, drawing each contact as a row
 * with name, phone and profile image, and each ad entry as a native ad row. setItems and addItem
 * fill two lists: contacts holds the full set and filterCotnacts holds what is shown, and every
 * count, view type and bind reads only the shown list. The Filter rebuilds the shown list from
 * contacts by search text and swaps it in on publish. A tap on a contact row hands the listener
 * call to the interstitial call as a callback rather than making it directly.
 */
package com.view.true_.idcall.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evdeno.admoblib.EvdeNoNativeAd
import com.evdeno.admoblib.ads.EvdeNoInterstitial
import com.evdeno.admoblib.ads.OnAdListener
import com.evdeno.admoblib.ui.NativeBannerAd
import com.view.true_.idcall.R
import com.view.true_.idcall.callbacks.OnContactItemClickListener
import com.view.true_.idcall.dataloaders.ImageLoader
import com.view.true_.idcall.datas.Ads
import com.view.true_.idcall.datas.Contact
import de.hdodenhof.circleimageview.CircleImageView

class ContactsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    /**
     * getItemViewType returns 1 for an Ads entry and 0 for anything else, and onCreateViewHolder
     * and onBindViewHolder branch on these same two values.
     */
    private val UNIFIED_NATIVE_AD_VIEW_TYPE = 1

    private var CONTACT_VIEW_TYPE = 0

    /**
     * Returns the contacts list object itself, not the shown list, so callers see entries that a
     * search currently hides.
     */
    val items:ArrayList<Any>
        get() = contacts

    val contacts = ArrayList<Any>()

    /**
     * Receives the tapped Contact; while it is null a tap reaches no listener.
     */
    var listener: OnContactItemClickListener? = null

    /**
     * Positions given by the RecyclerView index into this list, not into contacts. publishResults
     * replaces it with a new list, while setItems and addItem edit it in place.
     */
    private var filterCotnacts = ArrayList<Any>()

    override fun getFilter(): Filter {

        return object : Filter(){
            override fun performFiltering(charSequence: CharSequence): FilterResults {

                val s = charSequence.toString()
                // An empty query shows every item; ads are left out of any filtered result. The
                // result is built here, off the main thread; publishResults shows it.
                val filtered = if (s.isEmpty()) ArrayList<Any>(contacts) else {
                    val resultList = ArrayList<Any>()
                    for (contact in contacts) {
                        if (contact is Contact)
                            // Example: the query "ann" matches a contact named "Joanna", because
                            // the match ignores case and may fall anywhere in the name, phone or
                            // email.
                            if (contact.name.contains(s, true) || contact.phone.contains(s, true) || contact.email.contains(s, true)) {
                                resultList.add(contact)
                            }
                    }
                    resultList
                }

                val results = FilterResults()
                results.values = filtered
                return results
            }

            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
                // Runs on the main thread after performFiltering; swapping the reference and then
                // calling notifyDataSetChanged redraws every row from the new list.
                filterCotnacts = filterResults?.values as ArrayList<Any>
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Copies the entries into both lists, so later additions or removals on the caller's list do
     * not reach the adapter, and shows all of them, which drops any filter result in effect.
     */
    fun setItems(contacts: ArrayList<Any>) {
        this.contacts.clear()
        filterCotnacts.clear()
        this.contacts.addAll(contacts)
        filterCotnacts.addAll(contacts)
        notifyDataSetChanged()
    }

    /**
     * Puts the contact at the top of both lists so that position 0 of the shown list is the new
     * row, which is what notifyItemInserted(0) announces.
     */
    fun addItem(contact: Contact) {
        contacts.add(0, contact)
        filterCotnacts.add(0, contact)
        notifyItemInserted(0)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == UNIFIED_NATIVE_AD_VIEW_TYPE){
            val view = LayoutInflater.from(parent.context).inflate(R.layout.native_ad_layout, parent, false)
            holder = UnifiedNativeAdViewHolder(view)
        }
        else if (viewType == CONTACT_VIEW_TYPE) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_contact, parent, false)
            holder = ContactViewHolder(view)
        }
        else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_contact, parent, false)
            holder = ContactViewHolder(view)
        }
        return holder
    }

    override fun getItemCount(): Int {
        return filterCotnacts.size
    }

    override fun getItemViewType(position: Int): Int {
        val recyclerViewItem = filterCotnacts.get(position)
        if (recyclerViewItem is Ads){
            return UNIFIED_NATIVE_AD_VIEW_TYPE
        }
        return CONTACT_VIEW_TYPE
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        if (viewType == UNIFIED_NATIVE_AD_VIEW_TYPE){
            val recyclerViewItem = filterCotnacts.get(position)
            // The type check guards the cast, so only an Ads entry is passed to the ad holder.
            if (recyclerViewItem is Ads){
                (holder as UnifiedNativeAdViewHolder).onBind(recyclerViewItem)
            }
        }
        else if (viewType == CONTACT_VIEW_TYPE) {
            (holder as ContactViewHolder).onBind(filterCotnacts[position] as Contact)
        }
        else {
            (holder as ContactViewHolder).onBind(filterCotnacts[position] as Contact)
        }
    }

    inner class ContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Looks up each view by id on every bind and sets a fresh click listener, which replaces
         * the one left from the row's previous contact when the view is recycled.
         */
        fun onBind(contact: Contact) {
            itemView.findViewById<TextView>(R.id.tvname).text = contact.name
            itemView.findViewById<TextView>(R.id.tvphone).text = contact.phone

            ImageLoader.loadProfileImage(itemView.context, itemView.findViewById<CircleImageView>(R.id.profile_image), contact.path)

            itemView.findViewById<LinearLayout>(R.id.ll_item).setOnClickListener {
                // The contact reaches the listener only when showInterstitial runs this block.
                EvdeNoInterstitial.showInterstitial {
                    listener?.onContactItemClick(contact)
                }
            }
        }
    }

    inner class UnifiedNativeAdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun onBind(item: Ads) {
            val context = itemView.context
            // An ad entry is loaded once for each row view that shows it: the view's tag names the
            // entry whose ad it holds. isLoaded becomes true only on OnAdLoaded, so a failed load
            // is retried when the row is bound again.
            if (!item.isLoaded || itemView.tag !== item)
                // The loaded ad is bound into the NativeBannerAd inside this row; only the
                // OnAdLoaded event is handled, so any other event leaves the entry and the tag as
                // they were.
                EvdeNoNativeAd(context) {
                    with(context)
                    isMedia(false)
                    isLoader(true)
                    adView(itemView.findViewById<NativeBannerAd>(R.id.nativeAdView))
                    setAdListener{
                        when(it){
                            is OnAdListener.OnAdLoaded -> {
                                it.bindAdView()
                                item.isLoaded = true
                                itemView.tag = item
                            }
                        }
                    }
                }.load()
        }
    }
}
