package com.view.true_.idcall.utils

import android.content.Context
import android.graphics.PixelFormat
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.view.true_.idcall.MyApplication
import com.view.true_.idcall.R
import com.view.true_.idcall.datas.CallLogs
import com.view.true_.idcall.datas.Contact
import com.view.true_.idcall.datas.NumberDetail
import java.sql.Date
import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONObject

object Utils {

    /**
     * Input is treated as whole seconds, and hours wrap at 24: 3725 gives "1:02:05" and 90000
     * gives "1:00:00".
     */
    fun convertToTime(seconds: Long): String {
        val min = (seconds / 60) % 60
        val hr = (seconds / 3600) % 24
        val sec = seconds % 60
        return String.format("%d:%02d:%02d", hr, min, sec)

    }

    fun convertToTime(date: Date): String {
        // Twelve-hour clock with an AM/PM marker, formatted in the device's default locale.
        val sdf = SimpleDateFormat("hh:mm a")
        return sdf.format(date)

    }

    fun getColorRes(context: Context, colorRes: Int) : Int {
        return ContextCompat.getColor(context,colorRes)
    }

    fun getCategory(callLog:CallLogs) : String {
        if (callLog.contact==null){
            return "unknown"
        }else{
            // A contact whose type is null throws a NullPointerException here.
            return callLog.contact?.type!!
        }
    }

    fun getNameOrPhone(callLog:CallLogs) : String {
        if (callLog.contact==null){
            return callLog.phone
        }else{
            return callLog.contact?.name!!
        }
    }

    fun addWindowLayout(context: Context?): View? {
        val mWindowManager =
            context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        var mLayout: View?  = (context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?)
            ?.inflate(R.layout.activity_call, null)
        // From Android O on, overlays must use TYPE_APPLICATION_OVERLAY because TYPE_PHONE is
        // refused.
        val layoutType: Int =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                WindowManager.LayoutParams.TYPE_PHONE
            }
        // Not focusable, so key input still goes to the window behind the overlay.
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            layoutType,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT)


// Position the Window
        params.gravity = Gravity.TOP or Gravity.LEFT
        params.x = 0
        params.y = 100

// Passing in the layout to be displayed
        mWindowManager?.addView(mLayout, params)
        return mLayout
    }

    /*this function returns phone number after removing all symbols like '(', ')', '-' etc*/
    fun getNumber(phone: String) : String{
        // A leading '+' is stripped too, so "+1 (202) 555-0100" becomes "12025550100".
        return phone.replace("[^\\d]".toRegex(), "")
    }

    fun getSuccessMessage(result: String?) : String {
        if (!result.isNullOrEmpty() &&  result.isNotEmpty())
        {
            // HTML page responses, matched case-insensitively, are reported as "Not found" before
            // any JSON parsing.
            if (result.contains("DOCTYPE", true)) {
               return NOT_FOUND
            }
            // Throws JSONException unless the body is a JSON object with "success_message".
            val jsonObject = JSONObject(result)
            return jsonObject.getString("success_message")
        }
        else {
            return ""
        }
    }
    /*this function returns a contact object built from the first entry of the result's "contacts" array*/
    fun getContactObjectFromResult(result: String?): Contact? {

        if (!result.isNullOrEmpty() &&  result.isNotEmpty())
        {
            val normalObject = JSONObject(result)
            val jsonArray = normalObject.getJSONArray("contacts");
            if (jsonArray.length()>0){
                // Entries after the first are ignored, and an empty array yields null.
                val jsonObject = jsonArray.getJSONObject(0)
                val name = jsonObject.getString("name")
                val phone = jsonObject.getString("phone")
                return Contact(name = name, phone = phone)
            }
           return  null
        }
        else {
            return null
        }
    }

    fun convertToNumberList(list: List<Contact>?): String? {
        val numberList = mutableListOf<NumberDetail>()
        list?.forEach {
            val phoneUtil: PhoneNumberUtil = PhoneNumberUtil.getInstance()

            try {
                // Numbers starting with '+' get an empty region and use their own country code;
                // others use the device's country.
                val numberProto:Phonenumber.PhoneNumber = phoneUtil.parse(it.phone,it.phone.getRegion())
                val number = numberProto.getNationalNumber()
                val code = numberProto.getCountryCode().toLong()
                val name = it.name

                numberList.add(NumberDetail(number,code,name))
            } catch (e: Exception) {
                // An unparseable number is logged and skipped, so the output can hold fewer
                // entries than the input.
                System.err.println("NumberParseException was thrown: $e")
            }

        }
        // A null input list still yields "[]", never null.
        return fromNumberList(numberList)
    }

    fun fromNumberList(list: List<NumberDetail>?): String? {
        if (list == null) {
            return null
        }
        val gson = Gson()
        // The TypeToken keeps the generic element type for Gson.
        val type = object : TypeToken<List<NumberDetail>>() {}.type
        return gson.toJson(list, type)
    }

    fun from(list: List<Contact>?): String? {
        if (list == null) {
            return null
        }
        val gson = Gson()
        val type = object : TypeToken<List<Contact>>() {}.type
        return gson.toJson(list, type)
    }

    fun to(str: String?): List<Contact>? {
        if (str == null) {
            return null
        }
        val gson = Gson()
        val type = object : TypeToken<List<Contact>>() {}.type
        return gson.fromJson(str, type)
    }

    fun isConnectedToNetwork(context: Context): Boolean {
        val connectivityManager: ConnectivityManager? =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val activeNetwork: NetworkInfo? = connectivityManager?.activeNetworkInfo
        // A connecting network counts as connected; a missing service or no active network gives
        // false.
        val isConnected: Boolean = activeNetwork?.isConnectedOrConnecting == true
        return isConnected
    }

}

fun String.getLocalRegin(number: String) : String {
    return if (this.startsWith("+"))
        ""
    else
        getDefaultRegion()
}

fun getDefaultRegion():String {
    var numberRegion = ""
    // When the default-country callback leaves the code empty, the device locale's country is used
    // instead.
    MyApplication.instance.getDefaultCountry {
        numberRegion = it.code
    }
    if (numberRegion.isEmpty()) {
        numberRegion = Locale.getDefault().country
    }
    return numberRegion
}

fun String.getRegion():String = if (this.startsWith("+")) "" else Locale.getDefault().country
