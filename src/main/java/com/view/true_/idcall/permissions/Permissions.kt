package com.view.true_.idcall.permissions

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object Permissions {

    interface OnPermissionGrantedCallback {

        /**
         * Receives the request code and whether every permission of that request was granted.
         */
        fun onPermissionRequestResult(requestCode: Int, granted: Boolean)
    }

    /**
     * True only when every permission in the array is already granted.
     */
    fun hasSelfPermission(context: Context, permissions: Array<String>): Boolean {
        return permissions.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * The answer arrives in the activity's onRequestPermissionsResult with this request code.
     */
    fun requestAllPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    /**
     * True when no result in the array is a denial.
     */
    fun hasGranted(grantResults: IntArray): Boolean {
        return grantResults.all { it == PackageManager.PERMISSION_GRANTED }
    }
}
