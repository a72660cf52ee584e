/*
 * Sets up app-wide state when the process starts. onCreate registers the singleton, points Fuel at
 * the server URL and initializes the interstitial ad. It loads contacts only when the contacts
 * permission is already granted, then loads the country list from isdcodes.json. The two lookup
 * methods scan that country list and report a match through a callback. startForgroundService
 * picks the service start call that suits the API level.
 */
package com.view.true_.idcall

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.multidex.MultiDex

import com.evdeno.admoblib.ads.EvdeNoInterstitial
import com.github.kittinunf.fuel.core.FuelManager
import com.view.true_.idcall.base.countryIso
import com.view.true_.idcall.base.readToObjectList
import com.view.true_.idcall.datas.Contact
import com.view.true_.idcall.datas.Country
import com.view.true_.idcall.permissions.Permissions
import com.view.true_.idcall.receiver.ForegroundService
import com.view.true_.idcall.repositories.ContactsRepository
import com.view.true_.idcall.utils.CONTACTS_PERMISSION

class MyApplication : Application() {

    companion object {
        /**
         * Set at the start of onCreate, so reading it before the Application is created throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: MyApplication
    }

    lateinit var defaultCountry: Country
    var countries: List<Country> = ArrayList()

    /**
     * Stays empty if the permission is missing at startup. Nothing shown here reloads it after a
     * later grant.
     */
    var contacts: List<Contact> = ArrayList()

    private var foregroundServiceIntent: Intent? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Fuel requests given relative paths resolve against this base.
        FuelManager.instance.basePath = getString(R.string.server_url)

        MultiDex.install(this)
        EvdeNoInterstitial.initialize(
            this, getString(R.string.interstitial_ad_id)
        )

        if (Permissions.hasSelfPermission(this, CONTACTS_PERMISSION)) {
            contacts = ContactsRepository.getContacts(applicationContext)
        }

        countries = "isdcodes.json".readToObjectList(this, Country::class.java)

        foregroundServiceIntent = Intent(instance, ForegroundService::class.java)
    }

    /**
     * A linear scan that compares case-insensitively and calls back only for the first match. If
     * no country matches, the callback is never invoked.
     */
    fun getDefaultCountry(callback: (Country) -> Unit) {
        for (country: Country in countries) {
            if (country.code.equals(countryIso, true)) {
                callback(country)
                break
            }
        }
    }

    fun findCountryByDialCode(
        dialCode: String,
        callback: (Country) -> Unit
    ) {
        for (country: Country in countries) {
            // Spaces are stripped only from the stored code, not from the argument. A stored "+1
            // 684" matches "+1684", but an argument "+1 684" matches nothing.
            if (country.dialCode.replace(" ", "").equals(dialCode, true)) {
                callback(country)
                break
            }
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    fun startForgroundService(intent: Intent) {
        // From API 26 the service must call startForeground soon after starting this way. Older
        // versions use a plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent)
        } else {
            instance.startService(intent)
        }
    }
}
