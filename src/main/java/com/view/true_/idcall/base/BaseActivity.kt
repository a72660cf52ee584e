/*
 * Picks a theme from the stored call-log theme key before any view is inflated, then hands control
 * to subclasses through onActivityReady. Subclasses supply the layout and can ask for permissions
 * through verifyPemrission. Its callback and request code are kept in fields until
 * onRequestPermissionsResult reports the outcome. It also offers small colour and toast helpers.
 */
package com.view.true_.idcall.base

import android.os.Bundle
import android.widget.Toast

import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.view.true_.idcall.R
import com.view.true_.idcall.permissions.Permissions
import com.view.true_.idcall.settings.PreferenceUtils
import com.view.true_.idcall.utils.KEY_CALL_LOG_THEME

abstract class BaseActivity : AppCompatActivity() {


    @LayoutRes
    protected abstract fun getLayout(): Int

    protected abstract fun onActivityReady(onSavedInstanceState: Bundle?)
    /**
     * Request code of the pending permission request; -1 until verifyPemrission asks for one.
     */
    private var REQUEST_CODE = -1
    private var callback: Permissions.OnPermissionGrantedCallback? = null
    protected lateinit var settings: PreferenceUtils

    override fun onCreate(savedInstanceState: Bundle?) {
        // A local PreferenceUtils reads the theme because the settings field is only assigned
        // later. setTheme must run before super.onCreate and setContentView to style the inflated
        // views. For example, "MISSED" gives ThemeBaseMissed, and a missing key reads "other" and
        // gives AppTheme.
        val settings = PreferenceUtils(this)
        val keyThem = settings.getString(KEY_CALL_LOG_THEME, "other")
        val theme = when (keyThem) {
            "MISSED" -> R.style.ThemeBaseMissed
            "OUTGOING" -> R.style.ThemeBaseOutgoing
            "INCOMING" -> R.style.ThemeBaseIncoming
            else -> R.style.AppTheme
        }
        setTheme(theme)
        super.onCreate(savedInstanceState)
        setContentView(getLayout())
        this.settings = PreferenceUtils(this)
        // settings is assigned first, so subclasses can use it inside onActivityReady.
        onActivityReady(savedInstanceState)
    }

    fun verifyPemrission(
        callback: Permissions.OnPermissionGrantedCallback?,
        PERMISSIONS: Array<String>,
        request_code: Int
    ) {
        this.callback = callback
        // When everything is already granted, the callback runs at once and is cleared, so no
        // later result reaches it.
        if (Permissions.hasSelfPermission(this, PERMISSIONS)) {
            this.callback?.onPermissionRequestResult(request_code, true)
            this.callback = null
        } else {
            this.REQUEST_CODE = request_code
            Permissions.requestAllPermissions(this, PERMISSIONS, request_code)
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // A different request code, or an empty grantResults array as delivered for an interrupted
        // request, is reported to the callback as denied with the code received.
        if (requestCode == REQUEST_CODE && grantResults.isNotEmpty() &&
            Permissions.hasGranted(grantResults)
        ) {
            callback?.onPermissionRequestResult(requestCode, true)

        } else {
            callback?.onPermissionRequestResult(requestCode, false)
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun getColorRes(@ColorRes idRes: Int) = ContextCompat.getColor(this@BaseActivity, idRes)


    fun toast(message: String) {
        Toast.makeText(this@BaseActivity, message, Toast.LENGTH_SHORT).show()
    }


}
