/*
 * Wraps the app's private SharedPreferences file named PREF_NAME with plain string and boolean
 * getters and setters, plus a favorites list kept as one JSON string under KEY_FAVORITE_CONTACTS.
 * Every favorites change reads the whole list through getFavoriteContacts, edits it in memory and
 * writes it all back through storeFavorite with Gson, so there is no per-item storage.
 */
package com.view.true_.idcall.settings

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.view.true_.idcall.datas.Contact
import com.view.true_.idcall.utils.KEY_FAVORITE_CONTACTS
import com.view.true_.idcall.utils.PREF_NAME

import java.util.ArrayList

class PreferenceUtils(context: Context) {
	private val pref: SharedPreferences
	/**
	 * One editor is created in init and shared by every setter; each setter calls apply, which
	 * updates the in-memory values at once and writes to disk in the background.
	 */
	private val editor: SharedPreferences.Editor

	init {
		pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
		editor = pref.edit()
	}

	fun setString(key: String, value: String) {
		editor.putString(key, value)
		editor.apply()
	}

	fun getString(key: String, defaultValue: String): String? {
		return pref.getString(key, defaultValue)
	}

	private fun storeFavorite(contacts: ArrayList<Contact>) {
		val gson = Gson()
		val json: String = gson.toJson(contacts)
		editor.putString(KEY_FAVORITE_CONTACTS, json)
		editor.apply()
	}

	fun getFavoriteContacts(): ArrayList<Contact>? {
		// With nothing stored, json is null and Gson returns null for null input, so callers get
		// null rather than an empty list.
		val json = pref.getString(KEY_FAVORITE_CONTACTS, null)
		// The anonymous TypeToken subclass keeps the ArrayList<Contact> element type at runtime;
		// without it Gson could not tell it should build Contact objects.
		val type = object : TypeToken<ArrayList<Contact>>() {}.type
		return Gson().fromJson(json, type)
	}

	fun addAsFavoriteContact(contact: Contact) {
		var contacts = getFavoriteContacts()
		// Duplicates are not checked: adding the same contact twice stores two entries, and
		// removeFromFavorite's id match then drops both.
		if (contacts == null) contacts = ArrayList()
		contacts.add(contact)
		storeFavorite(contacts)
	}

	/**
	 * Returns false only when no list has been stored yet. Matches on id, as
	 * findInFavoriteContacts does; a contact that is not stored leaves the list as it is.
	 */
	fun removeFromFavorite(contact: Contact): Boolean {
		val contacts = getFavoriteContacts()
		if (contacts != null) {
			contacts.removeAll { it.id == contact.id }
			storeFavorite(contacts)
			return true
		}
		return false
	}

	fun findInFavoriteContacts(contact: Contact): Boolean {
		val contacts = getFavoriteContacts()
		if (contacts != null) {
			for (c in contacts) {
				if (c.id == contact.id) {
					return true
				}
			}
		}
		return false
	}

	fun setBoolean(key: String, b: Boolean) {
		editor.putBoolean(key, b)
		editor.apply()
	}

	fun getBoolean(key: String, defaultValue: Boolean): Boolean {
		return pref.getBoolean(key, defaultValue)
	}
}
