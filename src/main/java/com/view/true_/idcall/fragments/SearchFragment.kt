/*
 * Shows the stored lookup history as a list with native ad rows mixed in, plus one native ad at
 * the top. onViewReady starts the ad load and then observes all history rows from the repository.
 * An empty result shows the message panel. Otherwise a fresh GenericAdapter is built over the
 * history entries and ad placeholders and set on rv_history. The delete button clears history
 * through the repository, and the search box searches whichever adapter was built last.
 */
package com.view.true_.idcall.fragments

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evdeno.admoblib.EvdeNoNativeAd
import com.evdeno.admoblib.ads.OnAdListener
import com.view.true_.idcall.R
import com.view.true_.idcall.adapters.GenericAdapter
import com.view.true_.idcall.adapters.ViewHolderFactory
import com.view.true_.idcall.base.BaseFragment
import com.view.true_.idcall.base.onChange
import com.view.true_.idcall.callbacks.OnContactItemClickListener
import com.view.true_.idcall.database.AppDatabase
import com.view.true_.idcall.datas.Ads
import com.view.true_.idcall.datas.Contact
import com.view.true_.idcall.datas.NumberDetail
import com.view.true_.idcall.repositories.HistoryRepository
import com.view.true_.idcall.utils.NavigationUtils
import kotlinx.android.synthetic.main.fragment_search.*

class SearchFragment : BaseFragment(), OnContactItemClickListener {
    // This stays null until the first non-empty history emission, so typing in the search box does
    // nothing before then. Every later non-empty emission replaces it.
    internal var historyAdapter: GenericAdapter<Any>? = null
    private lateinit var historyRepository: HistoryRepository

    fun onItemClick(number: String){
    }
    override fun getLayout(): Int = R.layout.fragment_search

    override fun onContactItemClick(contact: Contact) {

        NavigationUtils.navigateToContactDetailActivity(mContext, contact)
    }

    override fun onViewReady(onSavedInstanceState: Bundle?) {

        // The ad is built and loaded only when the fragment is attached to an activity. On the
        // loaded event it binds itself into nativeAdView.
        activity?.let {
            EvdeNoNativeAd(it){
                with(this@SearchFragment.activity!!)
                adView(nativeAdView)
                setAdListener { adEvent ->
                    if(adEvent is OnAdListener.OnAdLoaded)
                        adEvent.bindAdView()
                }
            }

        }?.load()

        val historyDao = AppDatabase.getInstance(activity!!).historyDao()
        historyRepository = HistoryRepository(historyDao)
        historyRepository.findAll().observe(this, Observer {
            if (it == null || it.isEmpty())
            {
                ll_message.visibility = View.VISIBLE
                ll_data.visibility = View.GONE
            } else {
                ll_data.visibility = View.VISIBLE
                // For six entries n0 to n5, the loop below yields ad, n0, n1, n2, n3, ad, n4, n5.
                // An ad goes in at each original index divisible by five, but the earlier ads have
                // already shifted the later positions.
                val tempList = arrayListOf<Any>()
                // Insert an ad slot at every fifth index
                it.forEachIndexed { index, numberDetail ->
                    if(index % 5 == 0) tempList.add(index, Ads())
                    tempList.add(numberDetail)
                }
                historyAdapter = object : GenericAdapter<Any>(tempList.toMutableList()) {
                    override fun getLayoutId(position: Int, obj: Any): Int {
                        return if (obj is NumberDetail)
                        R.layout.item_contact else R.layout.native_ad_layout
                    }

                    // Any view type other than item_contact gets the banner holder, and history
                    // rows get the history holder with onItemClick.
                    override fun getViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
                        return if(viewType != R.layout.item_contact)
                            ViewHolderFactory.NatvieBannerViewHolder(view)
                        else ViewHolderFactory.HistoryViewHolder(view, ::onItemClick)
                    }

                }
                rv_history.layoutManager =
                    LinearLayoutManager(activity)
                rv_history.adapter = historyAdapter
            }
        })
        iv_delete_all.setOnClickListener {
            historyRepository.clearHistory()
        }

        et_search.onChange {
            historyAdapter?.search(it, null)
        }
    }
}
