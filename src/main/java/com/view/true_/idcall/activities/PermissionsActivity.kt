package com.view.true_.idcall.activities

import android.os.Bundle

import com.view.true_.idcall.MyApplication
import com.view.true_.idcall.R
import com.view.true_.idcall.base.BaseActivity
import com.view.true_.idcall.permissions.Permissions
import com.view.true_.idcall.repositories.ContactsRepository
import com.view.true_.idcall.utils.CONTACTS_PERMISSION
import com.view.true_.idcall.utils.CONTACTS_REQUEST_CODE
import com.view.true_.idcall.utils.NavigationUtils
import com.view.true_.idcall.utils.hasNotificationListenerGranted

import kotlinx.android.synthetic.main.activity_permissions.*

class PermissionsActivity : BaseActivity(), Permissions.OnPermissionGrantedCallback {

    override fun getLayout() = R.layout.activity_permissions

    override fun onActivityReady(onSavedInstanceState: Bundle?) {
        btn_allow.setOnClickListener {
            verifyPemrission(this, CONTACTS_PERMISSION, CONTACTS_REQUEST_CODE)
        }
    }

    override fun onPermissionRequestResult(requestCode: Int, granted: Boolean) {
        if (granted) {
            // MyApplication loads the contacts at start only when the permission was already there.
            MyApplication.instance.contacts = ContactsRepository.getContacts(applicationContext)
            if (!hasNotificationListenerGranted) {
                NavigationUtils.navigateToNotificationPermissionActivity(this)
            } else {
                NavigationUtils.navigateToMainActivity(this)
            }
            finish()
        } else {
            toast(getString(R.string.permission_contacts_denied))
        }
    }
}
