/*
 * Describes a country; Gson reads its dial code from the dial_code JSON key.
 */
package com.view.true_.idcall.datas

import com.google.gson.annotations.SerializedName

data class Country(val name: String, @SerializedName("dial_code") val dialCode: String, val code: String)
