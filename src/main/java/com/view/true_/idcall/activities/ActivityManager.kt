/*
 * Sends the launch to one next screen and then closes itself. On Android M and later, the overlay
 * permission screen comes first if drawing over other apps isn't allowed yet. Otherwise the
 * permissions screen opens when the contacts permission is missing, and the main screen opens when
 * it is granted.
 */
package com.view.true_.idcall.activities

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings

import androidx.appcompat.app.AppCompatActivity

import com.view.true_.idcall.permissions.Permissions
import com.view.true_.idcall.utils.CONTACTS_PERMISSION

class ActivityManager : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                verifyPermissions()
            } else {
                startActivity(Intent(this, OverlayPermissionActivity::class.java))
            }
        } else {
            verifyPermissions()
        }
        // finish runs right after the chosen startActivity in every branch, so this routing screen
        // never stays on the back stack.
        finish()
    }

    private fun verifyPermissions() {
        if (!Permissions.hasSelfPermission(this, CONTACTS_PERMISSION)) {
            startActivity(Intent(this, PermissionsActivity::class.java))
        } else {
            startActivity(Intent(this, MainActivity::class.java))
        }
    }
}
