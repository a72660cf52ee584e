/*
 * Holds app-wide constants: node names, the preferences file name and its keys, intent extra keys,
 * local broadcast action strings, result status strings, activity request codes and the runtime
 * permission set.
 */
package com.view.true_.idcall.utils

import android.Manifest

const val NODE_CONTACT = "contacts"
const val NODE_REPORT = "reports"

const val USERNAME = "true_caller"
const val PASSWORD = "YOUR_PASSWORD"

const val LOG_TAG = "DEBUG_LOG_TAG"

/**
 * PREF_NAME names the one SharedPreferences file PreferenceUtils opens, and every KEY_ value below
 * is a key inside that file, so two keys sharing a string would overwrite each other.
 */
const val PREF_NAME = "com.view.true.idcall.TRUE_CALLER_PREF"

const val KEY_FIRST_TIME = "key_first_time"
const val KEY_TERM_SERVICE_ALLOW = "key_allow_term_service"
const val KEY_ALLOW_SYNC_CONTACT = "key_allow_sync_contacts"
const val KEY_FIRST_TIME_MYSQL = "key_first_time_MySQL"
const val KEY_FIRST_TIME_SQL = "key_first_time_SQL"
const val KEY_IS_OVERLAY = "key_is_overlay"


/**
 * Holds the whole favorites list as a single JSON array string.
 */
const val KEY_FAVORITE_CONTACTS = "key_favorite_contacts"
const val KEY_CALL_LOG_THEME = "key_call_log_theme"

const val EXTRA_CONTACT = "extra_contact"
const val EXTRA_CALL_LOG = "extra_call_log"
const val EXTRA_PHONE_NO = "extra_phone_no"

/**
 * Passed to NavigationUtils.sendBroadAction, these actions go through LocalBroadcastManager and
 * reach only receivers registered in this process.
 */
const val ACTION_CONTACT_ADDED = "com.view.true.idcall.ACTION_CONTACT_ADDED"

const val ACTION_CONTACT_DELETED = "com.view.true.idcall.CONTACT_DELETED"

const val ACTION_ADD_TO_FAVORITE_CONTACT = "com.view.true.idcall.ADD_TO_FAVORITE_CONTACT"

const val ACTION_REMOVE_FROM_FAVORITE_CONTACT = "com.view.true.idcall.REMOVE_FROM_FAVORITE_CONTACT"

const val SUCCESS = "Success"
const val ERROR = "Error"
const val NOT_FOUND = "Not found"

/**
 * A request code tells which request a returned result belongs to, so each must be distinct; these
 * four use 100 to 103.
 */
const val REQUEST_CODE_SET_DEFAULT_DIALER = 101
const val OVERLAY_PERMISSION_REQUEST_CODE = 102
const val CREATE_NEW_CONTACT_REQUEST_CODE = 103
const val CONTACTS_REQUEST_CODE = 100


/**
 * All six are runtime permissions that the user must grant.
 */
val CONTACTS_PERMISSION = arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG, Manifest.permission.PROCESS_OUTGOING_CALLS)
