package com.view.true_.idcall.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * Small key-value store over the app's TinyDB preferences file.
 */
class TinyDB private constructor(context: Context) {

    private val preferences: SharedPreferences =
        context.getSharedPreferences("TinyDB", Context.MODE_PRIVATE)

    companion object {
        /**
         * Builds a wrapper on each call; Android keeps one preferences object per file, so all
         * wrappers share the same values.
         */
        fun getInstance(context: Context) = TinyDB(context.applicationContext)
    }

    /**
     * Returns 0 for a key that was never stored.
     */
    fun getInt(key: String) = preferences.getInt(key, 0)

    fun putInt(key: String, value: Int) {
        preferences.edit().putInt(key, value).apply()
    }

    fun putBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }
}
