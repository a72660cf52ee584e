package com.view.true_.idcall.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.view.true_.idcall.MyApplication

/**
 * Starts ForegroundService on any broadcast it is registered for, such as boot.
 */
class ServiceStarter : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        MyApplication.instance.startForgroundService(Intent(context, ForegroundService::class.java))
    }
}
