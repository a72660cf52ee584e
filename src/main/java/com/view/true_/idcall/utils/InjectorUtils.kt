/*
 * Builds the view model factories and the contact repository that screens need, so callers do not
 * wire them up themselves.
 */
package com.view.true_.idcall.utils

import android.app.Application
import android.content.Context

import com.view.true_.idcall.database.AppDatabase
import com.view.true_.idcall.repositories.ContactDBRepository
import com.view.true_.idcall.viewmodels.CallLogsViewModelFactory
import com.view.true_.idcall.viewmodels.ContactsViewModelFactory

object InjectorUtils {

    fun provideContactViewModelFactory(): ContactsViewModelFactory {
        return ContactsViewModelFactory(Application())
    }

    fun provideCallLogsViewModelFactory(): CallLogsViewModelFactory {
        return CallLogsViewModelFactory()
    }

    fun provideContactDBRepository(context: Context): ContactDBRepository {
        // The repository wraps the DAO taken from the database that AppDatabase.getInstance
        // returns for this context.
        val database = AppDatabase.getInstance(context)
        val contactDAO = database.contactDAO()
        return ContactDBRepository(contactDAO)
    }
}
