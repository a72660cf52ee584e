@file:JvmName("UtilsKt")

package com.view.true_.idcall.utils

import com.view.true_.idcall.MyApplication
import java.util.Locale

fun String.getLocalRegin(number: String) : String {
    return if (this.startsWith("+"))
        ""
    else
        addLocalCountryCodeToNumber()
}

fun addLocalCountryCodeToNumber():String {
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
