package com.view.true_.idcall.helper

import android.content.Context
import android.view.WindowManager

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.result.success
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.view.true_.idcall.datas.NumberDetail
import com.view.true_.idcall.datas.Success
import com.view.true_.idcall.datas.Version
import com.view.true_.idcall.helper.Api.ResultObject
import com.view.true_.idcall.utils.Utils
import com.view.true_.idcall.utils.getLocalRegin

import java.util.Locale

import kotlinx.android.synthetic.main.activity_call.view.*

/**
 * Talks to the caller-ID server at FuelManager's base path; Fuel calls back on the main thread.
 */
class DatabaseHelper {

    private val phoneUtils = PhoneNumberUtil.getInstance()

    fun searchContact(numberDetail: NumberDetail, callback: (ResultObject) -> Unit) {
        Fuel.get("/search", listOf("code" to numberDetail.countryCode, "number" to numberDetail.nationalNumber))
            .responseObject(NumberDetail.Deserializer()) { _, _, result ->
                result.fold({ callback(ResultObject.OnSuccess(it)) }, { callback(ResultObject.OnError(it.message.orEmpty())) })
            }
    }

    fun checkVersion(callback: (Version) -> Unit) {
        Fuel.get("/version").responseObject(Version.VersionDeserializer()) { _, _, result ->
            result.success(callback)
        }
    }

    /**
     * Sends a name for a phone number; the callback gets the server's message.
     */
    fun suggestName(phone: String, name: String, callback: (String) -> Unit) {
        val number = phoneUtils.parse(phone, phone.getLocalRegin(phone))
        Fuel.post("/suggest", listOf("code" to number.countryCode, "number" to number.nationalNumber, "name" to name))
            .responseObject(Success.Deserializer()) { _, _, result ->
                result.success { callback(it.message) }
            }
    }

    /**
     * Shows the caller-ID window: the name (or the number), the number and its country, and a
     * close button that removes the window.
     */
    fun addWindowLayout(context: Context, numberDetail: NumberDetail, phoneNumber: Phonenumber.PhoneNumber) {
        val international = phoneUtils.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
        Utils.addWindowLayout(context)?.apply {
            tv_name.text = numberDetail.personName.ifEmpty { international }
            tv_number.text = international
            tv_country.text = numberDetail.countryName.ifEmpty { Locale("", numberDetail.countryISO).displayCountry }
            iv_close.setOnClickListener {
                (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).removeView(this)
            }
        }
    }
}
