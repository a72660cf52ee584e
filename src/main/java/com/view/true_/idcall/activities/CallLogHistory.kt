package com.view.true_.idcall.activities

import android.os.Bundle
import android.view.MenuItem

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.view.true_.idcall.R
import com.view.true_.idcall.adapters.CallLogsAdapter
import com.view.true_.idcall.base.BaseActivity
import com.view.true_.idcall.enums.CallLogViewType
import com.view.true_.idcall.settings.PreferenceUtils
import com.view.true_.idcall.utils.EXTRA_PHONE_NO
import com.view.true_.idcall.utils.InjectorUtils
import com.view.true_.idcall.utils.KEY_CALL_LOG_THEME
import com.view.true_.idcall.viewmodels.CallLogsViewModel

import kotlinx.android.synthetic.main.activity_call_log_history.*

class CallLogHistory : BaseActivity() {

    private lateinit var viewModel: CallLogsViewModel

    /**
     * This method will invoke when an user taps on the navigation button.
     *
     * @param item Menu item to change the action based on the selected item.
     * @return a Boolean to indicates the status of the navigation button click action.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The home button shown on the toolbar behaves like the system back action.
            android.R.id.home -> {
                onBackPressed()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * This method will initialize the layout and its feature's when the UI is ready.
     * @param savedInstanceState the saved instance state of the activity
     */
    override fun onActivityReady(savedInstanceState: Bundle?) {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val phoneNo = intent.getStringExtra(EXTRA_PHONE_NO)
        val factory = InjectorUtils.provideCallLogsViewModelFactory()
        viewModel = ViewModelProviders.of(this, factory).get(CallLogsViewModel::class.java)

        // The activity must be started with an EXTRA_PHONE_NO extra; without it this throws a
        // NullPointerException.
        viewModel.getCallLogsByPhoneNumber(this, phoneNo!!)

        val callLogsAdapter = CallLogsAdapter(CallLogViewType.SIMPLE)

        rv_call_logs.layoutManager = LinearLayoutManager(this)
        rv_call_logs.adapter = callLogsAdapter

        // The observer is tied to this activity's lifecycle, so the list updates only while it is
        // started and stops on destroy.
        viewModel.callLogs.observe(this, Observer { items ->
            callLogsAdapter.setItems(items)
        })
    }

    /**
     * This method will invoke when the activity is disposed.
     */
    override fun onDestroy() {
        // This runs on every destroy, including rotation, so "other" is written even when the
        // activity is recreated at once.
        PreferenceUtils(this).setString(KEY_CALL_LOG_THEME, "other")
        super.onDestroy()
    }

    /**
     * This method will determine which layout need to be render within this activity.
     * @return a reference of the layout resource values
     */
    override fun getLayout(): Int {
        return R.layout.activity_call_log_history
    }
}
