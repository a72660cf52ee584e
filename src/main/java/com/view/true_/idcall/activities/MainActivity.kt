package com.view.true_.idcall.activities

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View

import com.view.true_.idcall.MyApplication
import com.view.true_.idcall.R
import com.view.true_.idcall.base.BaseActivity
import com.view.true_.idcall.datas.Version
import com.view.true_.idcall.enums.FragmentTag
import com.view.true_.idcall.fragments.CallLogFragment
import com.view.true_.idcall.fragments.TabsFragment
import com.view.true_.idcall.helper.DatabaseHelper
import com.view.true_.idcall.receiver.ForegroundService
import com.view.true_.idcall.utils.NavigationUtils

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity() {

    override fun getLayout() = R.layout.activity_main

    override fun onActivityReady(onSavedInstanceState: Bundle?) {
        // After a re-creation the fragment manager restores both fragments itself.
        if (onSavedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_call_log, CallLogFragment())
                .add(R.id.fl_tabs, TabsFragment(), FragmentTag.TABS.toString())
                .commit()
        }

        // Each item's id is the id of the container it shows.
        bottom_navigation.menu.add(Menu.NONE, R.id.fl_call_log, Menu.NONE, R.string.main_nav_calls)
        bottom_navigation.menu.add(Menu.NONE, R.id.fl_tabs, Menu.NONE, R.string.main_nav_contacts)
        bottom_navigation.setOnNavigationItemSelectedListener { item ->
            fl_call_log.visibility = if (item.itemId == R.id.fl_call_log) View.VISIBLE else View.GONE
            fl_tabs.visibility = if (item.itemId == R.id.fl_tabs) View.VISIBLE else View.GONE
            true
        }

        tv_search.setOnClickListener {
            NavigationUtils.navigateToSearchContactActivity(this)
        }

        MyApplication.instance.startForgroundService(Intent(this, ForegroundService::class.java))

        // VersionActivity's skip comes back here with EXTRA_SKIP, so the prompt is not shown again.
        if (!intent.hasExtra(VersionActivity.EXTRA_SKIP)) {
            checkVersion()
        }
    }

    private fun checkVersion() {
        val versionCode = packageManager.getPackageInfo(packageName, 0).versionCode
        DatabaseHelper().checkVersion { version: Version ->
            if (version.versionCode > versionCode) {
                startActivity(Intent(this, VersionActivity::class.java).apply {
                    putExtra(VersionActivity.EXTRA_VERSION, version)
                })
                finish()
            }
        }
    }
}
