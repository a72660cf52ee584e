package com.view.true_.idcall.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Accepts any broadcast it is registered for and does nothing.
 */
class ServiceStarter : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
    }
}
