/*
 * Watches posted notifications and, when one comes from an app that handles the dial intent, reads
 * its title as a phone number and shows an overlay window for that caller. The title is parsed
 * with libphonenumber, then matched against the device's contacts; a match builds the overlay from
 * the contact's own number and name, while a miss goes through DatabaseHelper.searchContact, whose
 * success callback adds the overlay. An overlay flag is written to preferences before either path
 * runs. Every parse or lookup exception is only logged, so a title that isn't a number quietly
 * ends handling.
 */
package com.view.true_.idcall.receiver

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.util.Log
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.view.true_.idcall.datas.NumberDetail
import com.view.true_.idcall.helper.Api.ResultObject
import com.view.true_.idcall.helper.DatabaseHelper
import com.view.true_.idcall.repositories.ContactDBRepository
import com.view.true_.idcall.repositories.ContactsRepository
import com.view.true_.idcall.settings.PreferenceUtils
import com.view.true_.idcall.utils.InjectorUtils
import com.view.true_.idcall.utils.KEY_IS_OVERLAY
import com.view.true_.idcall.utils.Utils
import com.view.true_.idcall.utils.getDefaultRegion
import com.view.true_.idcall.utils.getRegion

class NotificationService : NotificationListenerService() {
    /**
     * Lateinit, and reassigned on every dialer notification rather than once when the service
     * starts.
     */
    lateinit var contactDBRepository: ContactDBRepository
    /**
     * Same string keys the framework uses for a notification's title, text and subtext extras.
     */
    val EXTRA_TITLE = "android.title"
    val EXTRA_TEXT = "android.text"
    val EXTRA_SUB_TEXT = "android.subText"
    private val noneBlockerList =
        mutableListOf("STATUS_BAR_NOTIFIER", "com.phone.clone.phoneclone.smartwitch")
    /**
     * One shared libphonenumber instance does all parsing and region lookups in this service.
     */
    val phoneUtils: PhoneNumberUtil = PhoneNumberUtil.getInstance()
    lateinit var databaseHelper : DatabaseHelper
    override fun onNotificationPosted(sbn: StatusBarNotification?) {
        super.onNotificationPosted(sbn)
        Log.e("NotificationService", "NotificationPostedCalled")
        // A null notification throws here before any check runs.
        val packageName = sbn!!.packageName
        if (isDefaultDialer(applicationContext, packageName)){
            // A fresh helper replaces the field for each dialer notification, so the overlay calls
            // below use whichever instance is current.
            databaseHelper = DatabaseHelper()
            contactDBRepository =
                InjectorUtils.provideContactDBRepository(applicationContext)

            Log.e("NotificationDetail", "PhoneCall Notification")
            val extras = sbn.notification.extras

            // The title may be styled text; a dialer notification without one is left alone.
            val title = extras.getCharSequence(EXTRA_TITLE)?.toString() ?: return
            val text = extras.getCharSequence(EXTRA_TEXT)
            val subText = extras.getCharSequence(EXTRA_SUB_TEXT)

            Log.e(
                "NotificationTitle",
                "$title ,text: ${text?.toString()} , subtext: ${subText?.toString()}"
            )
            var defaultRegion : String = ""
            // A title starting with "+" carries its own country code, so no default country is
            // needed; otherwise the default country's code is the region, else the locale's.
            if (!title.startsWith("+")) {
                defaultRegion = getDefaultRegion()
            }
            try {
                // A title holding a name rather than digits makes parse throw, and handling ends
                // at the outermost catch.
                val phoneNumber = phoneUtils.parse(title, defaultRegion)
                val numberDetail = NumberDetail(
                    phoneNumber.nationalNumber,
                    phoneNumber.countryCode.toLong(),""
                ).apply {
                    countryISO = phoneUtils.getRegionCodeForCountryCode(phoneNumber.countryCode)
                }
                Log.e("NotificationService","Number Detail :" + numberDetail.countryCode + " : "+numberDetail.nationalNumber)

                val unSavedNumber = Utils.getNumber(title)
                val contact = ContactsRepository.getContactByPhoneNumber(
                    unSavedNumber,
                    applicationContext
                )

                val sharedPreference = PreferenceUtils(applicationContext)
                // The flag is set before the lookup, so it is stored even when no overlay appears.
                sharedPreference.setBoolean(KEY_IS_OVERLAY, true)

                // A saved contact is shown from local data, an unknown number is looked up on the server
                if (contact != null) {
                    try {
                        Log.e("NotificationService", "DrawerOverLay" )
                        // The stored number is reparsed with the region derived from its own text,
                        // so the overlay shows the contact's formatting and country rather than
                        // the notification title's.
                        val number = phoneUtils.parse(contact.phone, contact.phone.getRegion())
                        val numberDetail = NumberDetail(
                            number.nationalNumber, number.countryCode.toLong(),contact.name
                        ).apply {
                            countryISO = phoneUtils.getRegionCodeForCountryCode(number.countryCode)
                        }
                        databaseHelper.addWindowLayout(applicationContext, numberDetail, number)
                    }
                    catch (ex : Exception){
                        Log.e("NotificationService", "Error fetching from Local" )
                    }
                } else {
                    try {
                        // Parsed again with the region derived from the title itself instead of
                        // the default region used above.
                        val localNumber = phoneUtils.parse(title, title.getRegion())
                        val detail = NumberDetail(
                            localNumber.nationalNumber, localNumber.countryCode.toLong(),""
                        ).apply {
                            countryISO = phoneUtils.getRegionCodeForCountryCode(localNumber.countryCode)
                        }
                        // Only a successful result adds an overlay; any other result leaves the
                        // screen unchanged.
                        databaseHelper.searchContact(detail) {
                            if (it is ResultObject.OnSuccess) {
                                Log.e("NotificationService", "DrawerOverLay")
                                databaseHelper.addWindowLayout(
                                    applicationContext,
                                    it.data as NumberDetail,
                                    localNumber
                                )
                            }
                        }
                    }
                    catch (e : Exception){
                        Log.e("NotificationService", "Error fetching from Server" )
                    }
                }

            }
            catch (e : Exception){
                Log.e("NotificationService", "Fetching Error" )
            }
        }else {
            Log.e("NotificationService", "Not default dialer: " + sbn.packageName)
        }
    }
    /**
     * Lists every activity that resolves a default-category dial intent and returns true if the
     * given package owns any of them, so any dialer-capable app passes, not only the one chosen as
     * default. With the system dialer and a second dialer both installed, notifications from
     * either are handled.
     */
    fun isDefaultDialer(context: Context, packageNameToCheck: String = context.packageName): Boolean {
        val intent = Intent(Intent.ACTION_DIAL)
            .addCategory(Intent.CATEGORY_DEFAULT)
        val resolveInfoList: List<ResolveInfo> = packageManager.queryIntentActivities(intent, 0)
        // With no dial handler installed, no notification counts as a call.
        if (resolveInfoList.size < 1) {
            return false
        }
        return resolveInfoList.any {
            packageNameToCheck==it.activityInfo.packageName
        } || packageNameToCheck == resolveInfoList[0].activityInfo.packageName
    }


    /**
     * Removal is only logged; any overlay already shown is not taken down here.
     */
    override fun onNotificationRemoved(sbn: StatusBarNotification?) {
        Log.e("NotificationService", sbn.toString())
        super.onNotificationRemoved(sbn)
    }
}
