/*
 * Groups the RecyclerView view holders that GenericAdapter binds rows with: a native ad row, a
 * contact row and two call-history rows. Each holder implements GenericAdapter.Binder for one data
 * type and fills its views in bind. The contact and history holders also set a row click that
 * passes the contact or the formatted phone string to an optional callback. The history holders
 * rebuild a libphonenumber PhoneNumber from the stored country code and national number and format
 * it in international style, so the shown text and the callback value are the same string.
 */
package com.view.true_.idcall.adapters

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.evdeno.admoblib.EvdeNoNativeAd
import com.evdeno.admoblib.ads.OnAdListener
import com.evdeno.admoblib.ui.NativeBannerAd
import com.view.true_.idcall.R
import com.view.true_.idcall.datas.Ads
import com.view.true_.idcall.datas.Contact
import com.view.true_.idcall.datas.NumberDetail

object ViewHolderFactory {
    class NatvieBannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        GenericAdapter.Binder<Ads> {

        override fun bind(data: Ads) {
            // The flag and the view's tag stop a rebind of the same view from loading a new ad
            // every time this row scrolls back into view; a recycled view loads its own. The flag
            // is set only after a successful load, so a failed load is tried again on the next bind.
            if (!data.isLoaded || itemView.tag !== data) {
                val context = itemView.context
                // The ad is configured inside the block and only then loaded; nothing is attached
                // to the row until the listener reports a load.
                EvdeNoNativeAd(context) {
                    with(itemView.context)
                    val bannerAd = itemView.findViewById<NativeBannerAd>(R.id.nativeAdView)
                    adView(bannerAd)
                    isMedia(false)
                    isLoader(true)
                    setAdListener {
                        // Any other listener event is ignored, so isLoaded stays false and the tag
                        // is left unchanged.
                        if (it is OnAdListener.OnAdLoaded) {
                            it.bindAdView()
                            data.isLoaded = true
                            itemView.tag = data
                        }
                    }
                }.load()
            }
        }
    }

    class ContactItemViewHolder(
        itemView: View,
        private val OnCallback: ((contact: Contact) -> Unit)?
    ) : RecyclerView.ViewHolder(itemView),
        GenericAdapter.Binder<Contact> {

        override fun bind(data: Contact) {
            itemView.findViewById<TextView>(R.id.tv_name).text = data.name
            itemView.findViewById<TextView>(R.id.tv_number).text = data.phone
            // The listener is replaced on each bind, so a recycled view reports the contact of its
            // current row and not an earlier one.
            itemView.setOnClickListener { OnCallback?.invoke(data) }
        }
    }

    class HistoryViewHolder(
        itemView: View,
        private val OnCallback: ((phone: String) -> Unit)?
    ) : RecyclerView.ViewHolder(itemView),
        GenericAdapter.Binder<NumberDetail> {
        /**
         * PhoneNumberUtil.getInstance returns a shared instance, so holding it per holder costs no
         * extra parsing setup.
         */
        private val phoneUtils = PhoneNumberUtil.getInstance()
        override fun bind(data: NumberDetail) {
            val phoneNumber = Phonenumber.PhoneNumber()
            phoneNumber.countryCode = data.countryCode.toInt()
            phoneNumber.nationalNumber = data.nationalNumber
            // For example, country code 44 with national number 2079460000 formats as "+44 20 7946
            // 0000".
            val phone =
                phoneUtils.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
            // The safe call lets a layout without tvname skip the name, and an empty personName
            // falls back to the formatted number.
            itemView.findViewById<TextView>(R.id.tvname)?.text =
                if (data.personName.isNotEmpty()) data.personName else phone
            itemView.findViewById<TextView>(R.id.tvphone)?.text = phone
            itemView.setOnClickListener { OnCallback?.invoke(phone) }
        }
    }

    class HistoryLocalViewHolder(itemView: View, private val OnCallback: ((phone: String) -> Unit)?) :
        RecyclerView.ViewHolder(itemView),
        GenericAdapter.Binder<NumberDetail> {
        private val phoneUtils = PhoneNumberUtil.getInstance()
        override fun bind(data: NumberDetail) {
            val phoneNumber = Phonenumber.PhoneNumber()
            phoneNumber.countryCode = data.countryCode.toInt()
            phoneNumber.nationalNumber = data.nationalNumber
            val phone =
                phoneUtils.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
            // Unlike HistoryViewHolder, tv_name is read without a safe call, so this layout must
            // contain it, while tv_number may be absent.
            itemView.findViewById<TextView>(R.id.tv_name).text =
                if (data.personName.isNotEmpty()) data.personName else phone
            itemView.findViewById<TextView>(R.id.tv_number)?.text = phone
            itemView.setOnClickListener { OnCallback?.invoke(phone) }
        }
    }


}
