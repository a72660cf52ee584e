package com.view.true_.idcall.activities

import android.os.Bundle

import com.view.true_.idcall.R
import com.view.true_.idcall.base.BaseActivity
import com.view.true_.idcall.utils.NavigationUtils
import com.view.true_.idcall.utils.hasNotificationListenerGranted
import com.view.true_.idcall.utils.startNotificationListenerActivity

import kotlinx.android.synthetic.main.activity_notification_permission.*

class NotificationPermissionActivity : BaseActivity() {

    override fun getLayout() = R.layout.activity_notification_permission

    override fun onActivityReady(onSavedInstanceState: Bundle?) {
        btn_allow.setOnClickListener {
            startNotificationListenerActivity()
        }
    }

    /**
     * The user switches the access on in the system settings and comes back here.
     */
    override fun onResume() {
        super.onResume()
        if (hasNotificationListenerGranted) {
            NavigationUtils.navigateToMainActivity(this)
            finish()
        }
    }
}
