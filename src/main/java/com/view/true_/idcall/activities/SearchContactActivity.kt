/*
 * A phone-number lookup screen: the user types a number, taps a local contact or taps a history
 * row, and the number is parsed with libphonenumber and looked up through DatabaseHelper.
 * selectedCountry is the shared state here. updateUi sets it from the default country, from the
 * country dialog, or from a dial code typed into the search box, and getNumberDetailForNumber uses
 * it for numbers without a leading plus. search hides every card and shows the loader, then ends
 * in either updateResultUi or showToMany. isHistoryEmpty links the history observer to the native
 * ad callback, since either one may fire first.
 */
package com.view.true_.idcall.activities

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.evdeno.admoblib.EvdeNoNativeAd
import com.evdeno.admoblib.ads.OnAdListener
import com.view.true_.idcall.MyApplication
import com.view.true_.idcall.R
import com.view.true_.idcall.adapters.ContactsAdapter
import com.view.true_.idcall.adapters.GenericAdapter
import com.view.true_.idcall.adapters.ViewHolderFactory
import com.view.true_.idcall.base.BaseActivity
import com.view.true_.idcall.base.BaseDialogFragment
import com.view.true_.idcall.base.hideKeyBoard
import com.view.true_.idcall.base.onChange
import com.view.true_.idcall.base.onSearchClick
import com.view.true_.idcall.database.AppDatabase
import com.view.true_.idcall.datas.Ads
import com.view.true_.idcall.datas.Contact
import com.view.true_.idcall.datas.Country
import com.view.true_.idcall.datas.NumberDetail
import com.view.true_.idcall.dialogs.SelectCountryDialog
import com.view.true_.idcall.helper.Api.ResultObject
import com.view.true_.idcall.helper.DatabaseHelper
import com.view.true_.idcall.repositories.ContactDBRepository
import com.view.true_.idcall.repositories.HistoryRepository
import com.view.true_.idcall.utils.initExpandableView

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_search_contact.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class SearchContactActivity : BaseActivity() {

    private var adapter: ContactsAdapter? = null
    private var contactDBRepository: ContactDBRepository? = null
    private lateinit var databaseHelper: DatabaseHelper
    private lateinit var phoneUtils: PhoneNumberUtil
    /**
     * Set only by updateUi. If a number without a plus is parsed before it is set, the read throws
     * inside getNumberDetailForNumber's try, and that call returns null.
     */
    private lateinit var selectedCountry: Country
    internal var historyAdapter: GenericAdapter<Any>? = null
    private lateinit var historyRepository: HistoryRepository
    /**
     * Written by the history observer and read by the ad listener to decide whether the loaded ad
     * is shown.
     */
    internal var isHistoryEmpty = false

    override fun getLayout() = R.layout.activity_search_contact

    override fun onActivityReady(onSavedInstanceState: Bundle?) {

        initExpandableView(iv_location,expandable)

        databaseHelper = DatabaseHelper()
        phoneUtils = PhoneNumberUtil.getInstance()
        /**
         * History database
         */
        historyRepository = HistoryRepository(AppDatabase.getInstance(this).historyDao())
        // Supplies the first selectedCountry. Until this callback runs, only numbers starting with
        // "+" can be parsed.
        with(MyApplication.instance) {
            getDefaultCountry { country ->
                updateUi(country)
            }
        }
        // Built once and shown again on each tap. Picking a country replaces selectedCountry and
        // closes the dialog.
        val selectCountryDialog = SelectCountryDialog { country: Country, dialog: BaseDialogFragment ->
            updateUi(country)
            dialog.dismiss()
        }

        iv_back.setOnClickListener {
            onBackPressed()
        }

        select_country.setOnClickListener {
            selectCountryDialog.show(supportFragmentManager, "Select country dialog")
        }

        // A number that cannot be parsed arrives at search as null, which shows the too-many
        // message.
        et_search.onSearchClick { _, number ->
            search(getNumberDetailForNumber(number))
        }

        tv_clear_history.setOnClickListener {
            historyRepository.clearHistory()
        }


        /**
         * Adapter to load localContacts
         */
        val contacts = ArrayList<Contact>()
        // The local-contacts adapter filters its own list, filled once from the application's
        // contacts when the screen starts.
        contacts.addAll(MyApplication.instance.contacts)
        val contactAdapter = object : GenericAdapter<Contact>(contacts) {
            override fun getLayoutId(position: Int, obj: Contact) = R.layout.item_contact_local

            override fun getViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
                return ViewHolderFactory.ContactItemViewHolder(view) {
                    this@SearchContactActivity.onClick(it)
                }
            }
        }

        // Runs again on every history change, including after clearHistory and after each insert
        // made by updateResultUi. Each run builds a new adapter.
        historyRepository.findAll().observe(this, Observer { list ->

            if (list.isNullOrEmpty()) {
                isHistoryEmpty=true
                // The ad may have loaded before this first result, so it is shown from here too.
                nativeAdView.visibility = View.VISIBLE
                cv_history.visibility = View.GONE
            } else {
                isHistoryEmpty = false

                val result = ArrayList<Any>()
                // Whenever index is a multiple of 5, an Ads placeholder is inserted at position
                // index, so the first row is always an ad. For example, three entries give [Ads,
                // n0, n1, n2].
                list.forEachIndexed { index, numberDetail ->
                    if (index % 5 == 0)
                        result.add(index, Ads())
                    result.add(numberDetail)
                }

                historyAdapter = object : GenericAdapter<Any>(result.toMutableList()) {
                    // getViewHolder compares viewType against these same layout ids, so any row
                    // that is not a NumberDetail gets the native banner holder.
                    override fun getLayoutId(position: Int, obj: Any) =
                        if (obj is NumberDetail) R.layout.item_contact_local else R.layout.native_ad_layout

                    override fun getViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
                        R.layout.item_contact_local -> ViewHolderFactory.HistoryLocalViewHolder(
                            view
                        ) {
                            this@SearchContactActivity.onItemClick(it)
                        }
                        else -> ViewHolderFactory.NatvieBannerViewHolder(view)
                    }
                }
                rv_history.layoutManager = LinearLayoutManager(this@SearchContactActivity)
                rv_history.adapter = historyAdapter
            }
        })

        // Binds the ad when it loads and keeps it visible only if history is empty. The observer
        // above covers the case where history arrives after the ad.
        EvdeNoNativeAd(this, {

            this.with(this@SearchContactActivity)
            this.adView(nativeAdView)
            this.isLoader(true)
            this.setAdListener {
                if (it is OnAdListener.OnAdLoaded) {
                    it.bindAdView()
                    if (isHistoryEmpty) {
                        nativeAdView.visibility = View.VISIBLE
                    } else {
                        nativeAdView.visibility = View.GONE
                    }
                }
            }
        })
            .load()

        /**
         * Ui actions
         */
        et_search.onChange {
            // A plus followed by at most four characters is treated as a dial code, and a match
            // switches the selected country. "+49" is an example, while "+4915" is too long and is
            // left alone.
            if (it.startsWith("+") && it.length <= 5) {
                with(MyApplication.instance) {
                    findCountryByDialCode(it) { country ->
                        updateUi(country)
                    }
                }
            }
            // The empty-query check runs after the hasResults branch, so clearing the box always
            // ends with history shown and local contacts hidden.
            contactAdapter.search(it) { hasResults ->
                if (hasResults) {
                    nativeAdView.visibility=View.GONE
                    cv_local_contacts.visibility=View.VISIBLE
                }else{
                    nativeAdView.visibility=View.VISIBLE
                    cv_local_contacts.visibility = View.GONE
                }

                if (it.isEmpty()){
                    cv_history.visibility=View.VISIBLE
                    cv_local_contacts.visibility=View.GONE
                }else{
                    cv_history.visibility=View.GONE
                }
            }

        }

        rv_contacts.layoutManager = LinearLayoutManager(this)
        rv_contacts.adapter = contactAdapter

    }

    /**
     * Tapping a history row searches first and only then writes the number into the box.
     */
    fun onItemClick(number: String) {
        search(getNumberDetailForNumber(number))
        et_search.setText(number)
    }

    fun onClick(contact: Contact) {
        et_search.setText(contact.phone)
        search(getNumberDetailForNumber(contact.phone))
    }

    /**
     * A number with a leading plus is parsed with an empty region, so it must carry its own
     * country code. Any other number is read in selectedCountry.code's region. For example, "07700
     * 900123" with code "GB" gives countryCode 44 and nationalNumber 7700900123. Any exception,
     * including an unset selectedCountry, returns null.
     */
    fun getNumberDetailForNumber(number: String): NumberDetail? {
        try {
            val data = if (number.startsWith("+"))
                phoneUtils.parse(number, "")
            else
                phoneUtils.parse(number, selectedCountry.code)
            val numberDetail = NumberDetail(
                data.nationalNumber,
                data.countryCode.toLong()
                , ""
            )
            // countryISO is the number's own region; a number that fits none takes the dial
            // code's main region.
            val regionCode = phoneUtils.getRegionCodeForNumber(data)
                ?: phoneUtils.getRegionCodeForCountryCode(data.countryCode)
            numberDetail.countryISO = regionCode
            return numberDetail
        } catch (e: Exception) {
            return null
        }

    }

    /**
     * Every card is hidden and the loader is shown before the lookup, so only the callback or
     * showToMany decides what appears next.
     */
    private fun search(numberDetail: NumberDetail?) {
        cv_local_contacts.visibility = View.GONE
        cv_history.visibility = View.GONE
        tv_to_many.visibility = View.GONE
        pb_loading.visibility = View.VISIBLE
        cv_detail.visibility = View.GONE
        hideKeyBoard()

        // A number that could not be parsed is not looked up,
        // the to-many message is shown instead

        if (numberDetail != null) {
            try {

                // When the callback runs, it always swaps the loader for the detail card. A
                // success updates the card only if its data is a NumberDetail. An error shows the
                // number as the user entered it.
                databaseHelper.searchContact(numberDetail) {
                    pb_loading.visibility = View.GONE
                    cv_detail.visibility = View.VISIBLE

                    if (it is ResultObject.OnSuccess) {
                        val data = it.data
                        if (data != null && data is NumberDetail) {
                            updateResultUi(data)
                        }
                    } else if (it is ResultObject.OnError) {
                        updateResultUi(numberDetail)
                    }
                }

            } catch (ex: Exception) {
                // Only exceptions thrown while searchContact is being called land here, not
                // failures reported later through the callback.
                showToMany()
            }
        } else {
            showToMany()
        }

    }

    fun showToMany() {
        // Waits two seconds on a background thread, then swaps the loader for the too-many message
        // on the UI thread.
        doAsync {
            Thread.sleep(2000)
            uiThread {
                pb_loading.visibility = View.GONE
                cv_detail.visibility = View.GONE
                tv_to_many.visibility = View.VISIBLE
            }
        }
    }

    private fun updateResultUi(numberDetail: NumberDetail) {
        // A PhoneNumber is rebuilt from the stored country code and national number, so the result
        // can be formatted and its type checked.
        val number = Phonenumber.PhoneNumber()
        number.countryCode = numberDetail.countryCode.toInt()
        number.nationalNumber = numberDetail.nationalNumber
        /**
         * Save the searched number to the history
         */
        historyRepository.insert(numberDetail, null)
        tv_name.text = if (numberDetail.personName.isNotEmpty()) {
            numberDetail.personName
        } else
            phoneUtils.format(number, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)

        // Only MOBILE gets a label. Every other type leaves the text empty.
        tv_number_type.text = when (phoneUtils.getNumberType(number)) {
            PhoneNumberUtil.PhoneNumberType.MOBILE -> {
                " Mobile"
            }
            else -> ""
        }

        // When the result has no country name, it is found by dial code. For example, countryCode
        // 44 is looked up as "+44", and the label is filled in when that callback runs.
        if (numberDetail.countryName.isEmpty()) {
            with(MyApplication.instance) {
                findCountryByDialCode("+${numberDetail.countryCode}") { country ->
                    tv_country_name.text = country.name
                }
            }
        } else
            tv_country_name.text = numberDetail.countryName

        tv_number.text = phoneUtils.format(number, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
    }

    /**
     * Changing the country updates only the stored region and its labels. Results already on
     * screen are not parsed again.
     */
    internal fun updateUi(country: Country) {
        selectedCountry = country
        tv_country.text = country.name
        tv_code.text = country.code
    }
}
