/*
 * Shows the contacts held by MyApplication.instance in a RecyclerView, with ad placeholders mixed
 * in, and opens the detail or create screens on clicks. onViewReady copies the contacts and
 * inserts Ads items into the copy. It then hands the mixed list to ContactsAdapter and sends typed
 * search text to the adapter's filter.
 */
package com.view.true_.idcall.fragments

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.view.true_.idcall.MyApplication
import com.view.true_.idcall.R
import com.view.true_.idcall.adapters.ContactsAdapter
import com.view.true_.idcall.base.BaseFragment
import com.view.true_.idcall.base.onChange
import com.view.true_.idcall.callbacks.OnContactItemClickListener
import com.view.true_.idcall.datas.Ads
import com.view.true_.idcall.datas.Contact
import com.view.true_.idcall.utils.NavigationUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_contacts.view.*

class ContactsFragment : BaseFragment(), OnContactItemClickListener {
    override fun onContactItemClick(contact: Contact) {
        NavigationUtils.navigateToContactDetailActivity(mContext, contact);
    }

    override fun getLayout(): Int {
        return R.layout.fragment_contacts
    }

    lateinit var adapter: ContactsAdapter
    // Holds Contact and Ads items together, hence element type Any.
    private var contactList = mutableListOf<Any>()
    val AD_INTERVAL = 5

    override fun onViewReady(onSavedInstanceState: Bundle?) {
        adapter = ContactsAdapter()
        requireView().rv_contacts.layoutManager = LinearLayoutManager(activity)
        requireView().rv_contacts.adapter = adapter

        // The bar is hidden at once because the contacts are read synchronously below.
        requireView().pb_loading.visibility = View.GONE
        // A rebuilt view starts from the contacts again, not from the list it showed before.
        contactList = ArrayList<Any>(MyApplication.instance.contacts)

        // The range is fixed from the size before insertion, so 12 contacts give i = 0, 5, 10. Ads
        // land at 0, 5 and 10, four contacts sit between them, and the list grows to 15.
        for (i in (0 until contactList.size).step(AD_INTERVAL)) {
            // insert an ad placeholder every AD_INTERVAL positions
            contactList.add(i, Ads())
        }

        // set data cho adapter
        adapter.setItems(contactList as ArrayList<Any>)

        adapter.listener = this
        // search eventListener
        requireView().et_search.onChange {
            adapter.filter.filter(it)
        }
        requireView().fab_create_new.setOnClickListener {
            NavigationUtils.navigateToCreateNewContact(mContext)
        }
    }

    private val observer = object : Observer<Contact> {
        override fun onNext(t: Contact) {
            // add them vao list va hien thi len UI
            activity?.runOnUiThread {
                adapter.addItem(t)
            }
        }

        override fun onError(e: Throwable) {

        }

        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {

        }

    }
}
