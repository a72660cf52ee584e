/*
 * Shows the favourite contacts in a searchable list and keeps that list current while the view
 * exists. onViewReady gets the ContactsViewModel and asks it to load favourites. It also registers
 * a ContentObserver on the contacts provider, so any contact change reloads them. The LiveData
 * result is pushed into a ContactsAdapter, and typed text filters that adapter. The observer is
 * removed in onDestroyView, and a tapped contact opens the detail screen.
 */
package com.view.true_.idcall.fragments

import android.database.ContentObserver
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.view.true_.idcall.R
import com.view.true_.idcall.adapters.ContactsAdapter
import com.view.true_.idcall.base.BaseFragment
import com.view.true_.idcall.callbacks.OnContactItemClickListener
import com.view.true_.idcall.datas.Contact
import com.view.true_.idcall.utils.InjectorUtils
import com.view.true_.idcall.utils.NavigationUtils
import com.view.true_.idcall.viewmodels.ContactsViewModel
import kotlinx.android.synthetic.main.fragment_favorite.*

class FavoriteFragment : BaseFragment(), OnContactItemClickListener{

    private lateinit var viewModel : ContactsViewModel

    // This observer reads viewModel, so it may be registered only after viewModel has been
    // assigned.
    private val contentObserver = object : ContentObserver(null){
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            viewModel.loadFavoriteContacts(mContext)
        }
    }

    override fun getLayout(): Int = R.layout.fragment_favorite

    override fun onViewReady(onSavedInstanceState: Bundle?) {

        val factory = InjectorUtils.provideContactViewModelFactory()
        viewModel =  ViewModelProviders.of(this, factory).get(ContactsViewModel::class.java)
        viewModel.loadFavoriteContacts(mContext)
        // Passing true also matches descendant URIs, so an edit to a single contact under
        // CONTENT_URI triggers a reload as well.
        mContext.contentResolver.registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contentObserver)

        // The adapter must exist before the observe call below, because that observer callback
        // calls setItems on it.
        adapter = ContactsAdapter()

        rv_contacts.layoutManager = LinearLayoutManager(activity)
        rv_contacts.adapter = adapter
        val dividerItemDecoration = DividerItemDecoration(rv_contacts.context, DividerItemDecoration.VERTICAL)
        rv_contacts.addItemDecoration(dividerItemDecoration)
        viewModel.contacts.observe(viewLifecycleOwner, Observer { adapter.setItems(it as ArrayList<Any>)})
        adapter.listener = this

        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each keystroke filters on the whole current text, not just the characters that
                // changed.
                adapter.filter.filter(s)
            }
        })
    }

    // onViewReady registers the observer again when the view is rebuilt.
    override fun onDestroyView() {
        mContext.contentResolver.unregisterContentObserver(contentObserver)
        super.onDestroyView()
    }

    override fun onContactItemClick(contact: Contact) {

        NavigationUtils.navigateToContactDetailActivity(mContext, contact)
    }

    private lateinit var adapter : ContactsAdapter

}
