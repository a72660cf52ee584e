package com.view.true_.idcall.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings

import com.view.true_.idcall.R
import com.view.true_.idcall.base.BaseActivity

import kotlinx.android.synthetic.main.activity_overlay_permission.*

class OverlayPermissionActivity : BaseActivity() {

    override fun getLayout() = R.layout.activity_overlay_permission

    override fun onActivityReady(onSavedInstanceState: Bundle?) {
        btn_allow.setOnClickListener {
            startActivity(
                Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName"))
            )
        }
    }

    /**
     * The user grants the permission in the system settings and comes back here; ActivityManager
     * then routes on to the next check.
     */
    override fun onResume() {
        super.onResume()
        if (Settings.canDrawOverlays(this)) {
            startActivity(Intent(this, ActivityManager::class.java))
            finish()
        }
    }
}
