/*
 * Turns call-state and outgoing-call broadcasts into call events, and asks DatabaseHelper to draw
 * a window for the number when a call starts ringing or an outgoing call ends. onReceive either
 * stores the dialed number or maps the state extra to a TelephonyManager state for
 * onCallStateChanged. onCallStateChanged compares that state with the last one in the companion
 * object. Those companion fields outlive each receiver instance, so the state and saved number
 * carry from one broadcast to the next. showOverlay checks the device contacts first and otherwise
 * searches through DatabaseHelper, whose callback adds the window.
 */
package com.view.true_.idcall.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.util.Log

import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.view.true_.idcall.MyApplication
import com.view.true_.idcall.datas.NumberDetail
import com.view.true_.idcall.helper.Api.ResultObject
import com.view.true_.idcall.helper.DatabaseHelper
import com.view.true_.idcall.permissions.Permissions
import com.view.true_.idcall.repositories.ContactDBRepository
import com.view.true_.idcall.repositories.ContactsRepository
import com.view.true_.idcall.settings.PreferenceUtils
import com.view.true_.idcall.utils.CONTACTS_PERMISSION
import com.view.true_.idcall.utils.InjectorUtils
import com.view.true_.idcall.utils.KEY_IS_OVERLAY
import com.view.true_.idcall.utils.getLocalRegin

import java.util.Date

class PhonecallReceiver : BroadcastReceiver() {
    /**
     * Set on every onReceive; onOutgoingCallEnded reads this instead of its own ctx parameter.
     */
    private var mContext: Context? = null
    val phoneUtils: PhoneNumberUtil = PhoneNumberUtil.getInstance()
    lateinit var contactDBRepository: ContactDBRepository
    lateinit var databaseHelper: DatabaseHelper

    companion object {
        /**
         * Starts at IDLE, so an IDLE broadcast arriving first is dropped by the debounce in
         * onCallStateChanged.
         */
        private var lastState = TelephonyManager.CALL_STATE_IDLE
        private var callStartTime: Date? = null
        /**
         * Set true on RINGING and false on OFFHOOK not preceded by RINGING; at IDLE it picks which
         * end handler runs.
         */
        private var isIncoming: Boolean = false
        /**
         * Written only from the outgoing-call intent and passed to both end handlers at IDLE.
         */
        private var savedNumber: String? = null
        /**
         * Kept in the companion so setTellephonyListener registers one listener per process rather
         * than one per broadcast.
         */
        private var phoneStateListener: PhoneStateListener? = null
    }

    override fun onReceive(context: Context, intent: Intent) {
        //We listen to two intents.  The new outgoing call only tells us of an outgoing call.  We use it to get the number.
        mContext = context
        try {
            setTellephonyListener(context)
            // An intent with no state extra, such as the outgoing-call one, only has its dialed
            // number logged here.
            if (intent.getStringExtra(TelephonyManager.EXTRA_STATE) == null) {
                val phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER)
                Log.e("Statetag", "Outgoing number : $phoneNumber")
            }

            if (intent.action == Intent.ACTION_NEW_OUTGOING_CALL) {
                savedNumber = intent.extras?.getString(Intent.EXTRA_PHONE_NUMBER)
            } else {
                val stateStr = intent.extras?.getString(TelephonyManager.EXTRA_STATE)
                val number = intent.extras?.getString(TelephonyManager.EXTRA_INCOMING_NUMBER)
                // A missing or unrecognised state string leaves 0, the value of CALL_STATE_IDLE,
                // so it is handled as idle.
                var state = 0
                when (stateStr) {
                    TelephonyManager.EXTRA_STATE_IDLE -> state = TelephonyManager.CALL_STATE_IDLE
                    TelephonyManager.EXTRA_STATE_OFFHOOK -> state = TelephonyManager.CALL_STATE_OFFHOOK
                    TelephonyManager.EXTRA_STATE_RINGING -> state = TelephonyManager.CALL_STATE_RINGING
                }
                // Off-hook and idle broadcasts may carry no incoming number; the state still counts.
                onCallStateChanged(context, state, number ?: "")
            }
        } catch (e: Exception) {
            // Any exception from listener registration or state handling ends up here and is
            // dropped after logging.
            Log.e("PhoneCallReciever", "Number is null")
        }
    }

    protected fun onIncomingCallStarted(ctx: Context?, number: String) {
        Log.e("PhoneState", "onIncomingCallStarted: $number")
        // onReceive always passes a non-null context, so the !! holds on that path.
        showOverlay(ctx!!, number)
    }

    protected fun onOutgoingCallStarted(ctx: Context?, number: String) {
        Log.e("PhoneState", "onOutgoingCallStarted")
        Log.e("PhoneState", number)
        showOverlay(ctx!!, number)

    }

    protected fun onIncomingCallEnded(ctx: Context?, number: String?) {
        Log.e("PhoneState", "onIncomingCallEnded: $number")
    }

    protected fun onOutgoingCallEnded(ctx: Context?, number: String?) {
        Log.e("PhoneState", "onOutgoingCallEnded: $number")
        if (number != null)
            // Uses the context stored by the onReceive that led here; a null saved number means no
            // window is shown.
            showOverlay(mContext!!, number)

    }

    protected fun onMissedCall(ctx: Context?, number: String) {
        Log.e("PhoneState", "onMissedCall:$number")
    }

    /**
     * One listener is registered, on the first broadcast; it only logs the states it sees.
     */
    fun setTellephonyListener(context: Context) {
        // Returns early once a listener exists, so repeated broadcasts never add a second one.
        if (phoneStateListener != null) return
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        phoneStateListener = MyPhoneStateListener()
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
    }

    fun onCallStateChanged(context: Context?, state: Int, number: String) {
        // Two RINGING broadcasts in a row stop here the second time, so the window is shown once
        // per ring.
        if (lastState == state) {
            //No change, debounce extras
            return
        }
        when (state) {
            TelephonyManager.CALL_STATE_RINGING -> {
                isIncoming = true
                onIncomingCallStarted(context, number)
            }
            // IDLE to OFFHOOK marks an outgoing call; RINGING to OFFHOOK leaves isIncoming true
            // for the later IDLE.
            TelephonyManager.CALL_STATE_OFFHOOK ->
                //Transition of ringing->offhook are pickups of incoming calls.  Nothing done on them
                if (lastState != TelephonyManager.CALL_STATE_RINGING) {
                    isIncoming = false
                    Log.e("OutGoingNumber", savedNumber.toString())
                }
            // RINGING then IDLE is a missed call; RINGING, OFFHOOK, IDLE ends an incoming call;
            // IDLE, OFFHOOK, IDLE ends an outgoing call and shows its window.
            TelephonyManager.CALL_STATE_IDLE ->
                //Went to idle-  this is the end of a call.  What type depends on previous state(s)
                if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                    //Ring but no pickup-  a miss
                    onMissedCall(context, number)
                } else if (isIncoming) {
                    onIncomingCallEnded(context, savedNumber)
                } else {
                    onOutgoingCallEnded(context, savedNumber)
                }
        }
        // Stored only after handling, so each branch above can still compare against the previous
        // state.
        lastState = state
    }

    private fun showOverlay(context: Context, phoneNumber: String) {
        Log.e("PhoneListenerOverlay", "DrawerOverLay")
        try {
            // Without the contacts permission the method does nothing, not even setting the
            // overlay flag.
            if (Permissions.hasSelfPermission(context, CONTACTS_PERMISSION)) {
                // Both fields are replaced on every call, so the repository and helper are not
                // shared between calls.
                databaseHelper = DatabaseHelper()
                contactDBRepository = InjectorUtils.provideContactDBRepository(context)
                val contact = ContactsRepository.getContactByPhoneNumber(phoneNumber, context)
                val prefrenceUtils = PreferenceUtils(context)
                prefrenceUtils.setBoolean(KEY_IS_OVERLAY, true)
                if (contact != null) {
                    Log.e("PhoneListener", "fromLocal")
                    var pnumber = ""
                    var dialCode = ""
                    // A number starting with "+" is kept whole; otherwise its first character is
                    // dropped, so "0123" becomes "123". The default country's dial code is only
                    // logged; the country code comes from the parsed number.
                    if (phoneNumber.startsWith("+")) {
                        pnumber = phoneNumber
                    } else {
                        MyApplication.instance.getDefaultCountry {
                            dialCode = it.dialCode
                        }
                        pnumber = phoneNumber.substring(1)
                    }
                    Log.e("dialCode", ":" + dialCode)
                    // The same string is both the receiver and the argument of getLocalRegin.
                    val number = phoneUtils.parse(pnumber, pnumber.getLocalRegin(pnumber))
                    // The whole digit string becomes the number, so "+441234" is stored as 441234,
                    // while the server branch keeps only the parsed national number; any non-digit
                    // character makes toLong throw, which is caught below.
                    val numberDetail = NumberDetail(
                        pnumber.toLong(),
                        number.countryCode.toLong(),
                        contact.name
                    )
                    // The region comes from the parsed number's country code, as in the server
                    // branch.
                    val regin = phoneUtils.getRegionCodeForCountryCode(number.countryCode)
                    numberDetail.countryISO = regin
                    databaseHelper.addWindowLayout(context, numberDetail, number)
                } else {
                    Log.e("PhoneListener", "fromServer")
                    var pnumber = ""
                    var dialCode = ""
                    if (phoneNumber.startsWith("+")) {
                        pnumber = phoneNumber
                    } else {
                        MyApplication.instance.getDefaultCountry {
                            dialCode = it.dialCode
                        }
                        pnumber = phoneNumber.substring(1)
                    }
                    Log.e("PhoneListener", "DialCode:" + dialCode)
                    val number = phoneUtils.parse(pnumber, pnumber.getLocalRegin(pnumber))
                    // Only the national number and country code go into the search; the name stays
                    // empty for searchContact to fill.
                    val numberDetail = NumberDetail(number.nationalNumber, number.countryCode.toLong(), "")
                    val regin = phoneUtils.getRegionCodeForCountryCode(number.countryCode)
                    numberDetail.countryISO = regin
                    // The window is added only on OnSuccess; any other result leaves the screen
                    // unchanged.
                    databaseHelper.searchContact(numberDetail) {
                        if (it is ResultObject.OnSuccess) {
                            val detail = it.data as NumberDetail
                            databaseHelper.addWindowLayout(context, detail, number)
                        }
                    }

                }
            }
        } catch (exp: Exception) {
            // Number parsing and conversion failures from either branch end here and are only
            // logged.
            Log.e("PhoneListener", "Error in Fetching Data")
        }

    }

    /**
     * Inner class registered once by setTellephonyListener; it logs states and numbers but does
     * not feed onCallStateChanged.
     */
    private inner class MyPhoneStateListener : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, incomingNumber: String) {
            Log.e("MyPhoneListener", "$state   number :$incomingNumber")
            when (state) {
                TelephonyManager.CALL_STATE_RINGING -> {
                    Log.e("MyPhoneListener", "$state   incoming no:$incomingNumber")
                    val message = "New Phone Call Event. Incomming Number : $incomingNumber"
                }
                TelephonyManager.CALL_STATE_OFFHOOK -> {
                    //A call is dialing, active or on hold
                    Log.e("MyPhoneListener", "$state   outgoing no:$incomingNumber")
                    if (incomingNumber.isEmpty()) {
                    }
                }
            }
        }
    }

}
