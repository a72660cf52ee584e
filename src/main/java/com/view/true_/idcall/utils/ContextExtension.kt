/*
 * Context helpers for notification listener access: one checks whether this app holds it, and one
 * opens the system settings screen where it is granted.
 */
package com.view.true_.idcall.utils

import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings

val Context.hasNotificationListenerGranted: Boolean
    get() {
        // A missing setting counts as not granted; otherwise a match of this package name anywhere
        // in the stored list counts as granted.
        return Settings.Secure.getString(
            this.contentResolver, "enabled_notification_listeners"
        )?.contains(packageName) ?: false
    }

fun Context.startNotificationListenerActivity() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
        startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
    } else {
        startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
    }
}
