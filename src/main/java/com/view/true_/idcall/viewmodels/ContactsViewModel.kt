package com.view.true_.idcall.viewmodels

import android.app.Application
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.view.true_.idcall.datas.Contact
import com.view.true_.idcall.repositories.ContactsRepository
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.doAsync

class ContactsViewModel(private val application: Application) : ViewModel(){

    val contacts = MutableLiveData<ArrayList<Contact>>()

    val contactsList = arrayListOf<Contact>()
    private val observer =  object : Observer<Contact> {
        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {
            // Clears the previous load's results, because both load methods share this observer
            // and list.
            contactsList.clear()
        }

        override fun onNext(t: Contact) {
            contactsList.add(t)
            // This runs inside doAsync, off the main thread, so postValue is used, once per
            // contact, each time with a copy of the growing list.
            contacts.postValue(ArrayList(contactsList))
        }

        override fun onError(e: Throwable) {

        }
    }

    init {
        // Observers start with an empty list before any load finishes.
        contacts.postValue(ArrayList(contactsList))
    }

    fun loadContacts(context: Context) {
        doAsync {
            // One load at a time, since every load clears and fills the same list.
            synchronized(observer) { ContactsRepository.getContacts(context,observer) }
        }
    }
    fun loadFavoriteContacts(context: Context) {
        doAsync {
            synchronized(observer) { ContactsRepository.getFavoriteContacts(context,observer) }
        }
    }
}
