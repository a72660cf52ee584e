/*
 * Shared helpers that hide the soft keyboard, read JSON assets into typed lists through Gson,
 * attach short text and search listeners to EditText, and report the network country code.
 * readToObjectList reads the whole asset with readFile, walks the array with org.json and converts
 * each element back through fromJson.
 */
package com.view.true_.idcall.base

import android.content.Context
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.IOException

import org.json.JSONArray

fun FragmentActivity.hideKeyBoard() {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
    val view = currentFocus
    // Without a focused view there is no window token to pass, so the call returns silently.
    if (view == null || imm == null)
        return
    imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
}


internal fun <T> String.readToObjectList(context: Context, type: Class<T>): List<T> {
    val stringArray = this.readFile(context)
    val jsonArray = JSONArray(stringArray)
    val items = mutableListOf<T>()
    // Each element is turned back into a string for Gson, and getJSONObject throws if an element
    // is not a JSON object.
    for (i in 0 until jsonArray.length()) {
        val ob = jsonArray.getJSONObject(i).toString()
        items.add(ob.fromJson<T>(type))
    }
    return items
}


@Throws(IOException::class)
internal fun String.readFile(context: Context): String {
    val stringBuilder = StringBuilder()
    // The path is lower-cased first, so "Countries.json" opens "countries.json"; lines are joined
    // without separators, which JSON parsing does not need.
    val inputStream = context.assets.open(this.toLowerCase())
    inputStream.bufferedReader(Charsets.UTF_8).useLines { lines ->
        lines.forEach { line -> stringBuilder.append(line) }
    }
    return stringBuilder.toString()
}

fun <T> String.fromJson(type: Class<T>): T = Gson().fromJson(this, type)

fun Any.toJson(): String = Gson().toJson(this, object : TypeToken<Any>() {}.type)

internal fun EditText.onChange(OnChange: (text: String) -> Unit) {
    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {}
        override fun beforeTextChanged(
            charSequence: CharSequence?,
            p1: Int,
            p2: Int,
            p3: Int
        ) {
        }

        override fun onTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) {
            // Called on every change, including programmatic setText, with the whole current text.
            OnChange(charSequence.toString())
        }
    })
}

internal fun EditText.onSearchClick(OnClick: (v: View, text: String) -> Unit) {
    this.setOnEditorActionListener(object : TextView.OnEditorActionListener {
        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    // Only the search action is forwarded, with surrounding whitespace trimmed
                    // from the text.
                    OnClick(v as View, this@onSearchClick.text.toString().trim())
                }
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs.
            return false
        }
    })
}


val Context.countryIso: String
    get() {
        val manager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // This is the lower-case ISO country code of the registered network, and it can be empty
        // when there is no network.
        return manager.networkCountryIso
    }
