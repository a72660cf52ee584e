/*
 * Hosts the main tab screen: a ViewPager with Contacts, History and Favorite pages, linked to a
 * TabLayout. An interstitial ad is shown whenever the Favorite tab is selected.
 */
package com.view.true_.idcall.fragments

import android.os.Bundle
import com.google.android.material.tabs.TabLayout
import com.evdeno.admoblib.ads.EvdeNoInterstitial
import com.view.true_.idcall.R
import com.view.true_.idcall.adapters.TabsAdapter
import com.view.true_.idcall.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_tabs.*

class TabsFragment : BaseFragment() {
    override fun getLayout(): Int = R.layout.fragment_tabs

    override fun onViewReady(onSavedInstanceState: Bundle?) {

        val adapter = TabsAdapter(childFragmentManager)

        adapter.addFragment(ContactsFragment(), "Contacts")
        adapter.addFragment(SearchFragment(), "History")
        adapter.addFragment(FavoriteFragment(), "Favorite")

        viewpager.adapter = adapter
        // With only three pages, a limit of 3 keeps every page alive, so all three fragments build
        // their views and start their loads right away.
        viewpager.offscreenPageLimit = 3
        tabs.setupWithViewPager(viewpager)
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                val position = tab?.position

                // Position 2 is the Favorite page, added third above. A null tab gives a null
                // position and shows nothing.
                if (position == 2) {
                    EvdeNoInterstitial.showInterstitial {

                    }
                }
            }

        })
    }
}
