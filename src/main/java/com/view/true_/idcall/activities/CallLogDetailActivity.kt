/*
 * Shows one call log passed in the launching intent: a header tinted by call type, a collapsing
 * toolbar that moves the name into its title, and rows for calling, messaging, saving, suggesting
 * a name, viewing history and reporting. onActivityReady first reads the log into callLog, then
 * tints the views, runs updateViews and wires click listeners that all use callLog's phone. Report
 * types sit in a horizontal grid whose item clicks hide the bottom sheet, while the report row
 * toggles that sheet. The history, add-type and report actions are passed as callbacks to
 * EvdeNoInterstitial.showInterstitial. On destroy a theme preference is written.
 */
package com.view.true_.idcall.activities

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.evdeno.admoblib.ads.EvdeNoInterstitial
import com.view.true_.idcall.R
import com.view.true_.idcall.adapters.ReportsAdapter
import com.view.true_.idcall.base.BaseActivity
import com.view.true_.idcall.callbacks.OnAddNewTypeSubmitClickListener
import com.view.true_.idcall.callbacks.OnReportItemClickListener
import com.view.true_.idcall.callbacks.OnSuggestSubmitClickListener
import com.view.true_.idcall.dataloaders.ImageLoader
import com.view.true_.idcall.datas.CallLogs
import com.view.true_.idcall.datas.Report
import com.view.true_.idcall.dialogs.AddNewTypeDialog
import com.view.true_.idcall.dialogs.SuggestNameDialog
import com.view.true_.idcall.enums.CallType
import com.view.true_.idcall.enums.FragmentTag
import com.view.true_.idcall.helper.DatabaseHelper
import com.view.true_.idcall.repositories.ContactsRepository
import com.view.true_.idcall.settings.PreferenceUtils
import com.view.true_.idcall.utils.EXTRA_CALL_LOG
import com.view.true_.idcall.utils.KEY_CALL_LOG_THEME
import com.view.true_.idcall.utils.NavigationUtils
import com.view.true_.idcall.utils.Utils

import kotlinx.android.synthetic.main.activity_call_log_detail.*

import kotlin.math.abs

/**
 * Implements OnReportItemClickListener so it can register itself with ReportsAdapter in
 * onActivityReady.
 */
class CallLogDetailActivity : BaseActivity(), OnReportItemClickListener {

    /**
     * Set at the start of onActivityReady; every listener and openSuggestDialog read it, so none
     * may run before that assignment.
     */
    private lateinit var callLog: CallLogs

    override fun getLayout() = R.layout.activity_call_log_detail

    override fun onReportItemClick(report: Report) {

        // Changes the view's visibility directly, not the BottomSheetBehavior state that ivClose
        // and ll_report set in updateViews.
        findViewById<LinearLayout>(R.id.bottom_sheet_layout).visibility = View.GONE
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up arrow enabled in onActivityReady reports android.R.id.home, which is handled like
        // Back.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onActivityReady(savedInstanceState: Bundle?) {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Throws if the EXTRA_CALL_LOG extra is missing or is not a CallLogs, so callers must
        // always supply it.
        callLog = intent.getSerializableExtra(EXTRA_CALL_LOG) as CallLogs


        // Each call type applies one colour to both option bars and to the profile image border.
        when (callLog.type) {
            CallType.OUTGOING -> {
                ll_options.setBackgroundColor(getColorRes(R.color.outgoingPrimaryColor))
                ll_options2.setBackgroundColor(getColorRes(R.color.outgoingPrimaryColor))
                ImageLoader.setImageBorderColor(
                    profile_image,
                    R.color.outgoingPrimaryColor
                )
            }
            CallType.MISSED -> {
                ll_options.setBackgroundColor(getColorRes(R.color.missedPrimaryColor))
                ll_options2.setBackgroundColor(getColorRes(R.color.missedPrimaryColor))

                ImageLoader.setImageBorderColor(
                    profile_image,
                    R.color.missedPrimaryColor
                )
            }
            CallType.INCOMING -> {
                ll_options.setBackgroundColor(getColorRes(R.color.incomingPrimaryColor))
                ll_options2.setBackgroundColor(getColorRes(R.color.incomingPrimaryColor))

                ImageLoader.setImageBorderColor(
                    profile_image,
                    R.color.incomingPrimaryColor
                )
            }
        }

        // Runs once per onActivityReady; calling it again would add a second offset listener to
        // app_bar.
        updateViews(callLog)

        ll_save.setOnClickListener {
            NavigationUtils.navigateToSaveContact(this@CallLogDetailActivity, callLog)
        }

        ll_suggest.setOnClickListener {
            openSuggestDialog()
        }

        iv_edit.setOnClickListener {
            openSuggestDialog()
        }

        tvPhoneNumber.text = callLog.phone

        ll_history.setOnClickListener {
            // Navigation uses the application context, not this activity.
            EvdeNoInterstitial.showInterstitial {

                NavigationUtils.navigateToCallLogHistory(applicationContext, callLog.phone)
            }
        }
        ll_history_none.setOnClickListener {
            EvdeNoInterstitial.showInterstitial {
                NavigationUtils.navigateToCallLogHistory(applicationContext, callLog.phone)
            }
        }


        // With HORIZONTAL orientation the span count of 5 is the number of rows, and the list
        // scrolls sideways.
        rv_reports.setLayoutManager(
            StaggeredGridLayoutManager(
                5,
                StaggeredGridLayoutManager.HORIZONTAL
            )
        )
        // Created empty; nothing in this activity supplies items to it.
        var reportsAdapter = ReportsAdapter()

        rv_reports.adapter = reportsAdapter

        ll_add_new_type.setOnClickListener {
            EvdeNoInterstitial.showInterstitial {
                var dialog: AddNewTypeDialog = AddNewTypeDialog(object :
                    OnAddNewTypeSubmitClickListener {
                    override fun onAddNewTypeSubmitClick(title: String) {
                        // A title that is blank after trimming, such as "  ", gives the toast; a
                        // non-blank title does nothing further in this listener.
                        if (title.trim().isEmpty()) {
                            toast("Title is required")
                        }
                    }
                })
                dialog.show(supportFragmentManager, dialog.tag)
            }
        }
        // Item clicks in the reports grid reach onReportItemClick.
        reportsAdapter.setListener(this)

        iv_call.setOnClickListener {
            NavigationUtils.navigateToCallActivity(this@CallLogDetailActivity, callLog.phone)
        }
        iv_call_to.setOnClickListener {
            NavigationUtils.navigateToCallActivity(this@CallLogDetailActivity, callLog.phone)
        }

        iv_message.setOnClickListener {
            NavigationUtils.navigateToSmsActivity(this@CallLogDetailActivity, callLog.phone)
        }

        // The save icon shows only when no contact matches the phone number.
        if (ContactsRepository.getContactByPhoneNumber(callLog.phone, this)==null) {
            iv_save.visibility = View.VISIBLE
        }else{
            iv_save.visibility = View.GONE
        }

        iv_save.setOnClickListener {
            NavigationUtils.navigateToSaveContact(this@CallLogDetailActivity, callLog)
        }


    }

    private fun updateViews(log: CallLogs) {
        // Resets the flipper to its first child and hides the edit icon before filling the header.
        viewflipper.displayedChild = 0
        iv_edit.visibility = View.GONE
        tvname.text = Utils.getNameOrPhone(log)
        // Without a contact, tv_report keeps whatever text the layout gives it.
        log.contact?.let {
            tv_report.text = it.report
        }

        ImageLoader.loadCallLogProfrofileImage(applicationContext, profile_image, log)

        tvphone.text = log.phone

        tvcategory.text = Utils.getCategory(log)

        app_bar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // Fraction of the toolbar collapsed: offset -90 with height 200 gives 0.45, above
                // 0.3, so the title moves to the toolbar. If the height is 0, an offset of 0
                // yields NaN, which fails the comparison and takes the expanded branch.
                val percentage = abs(verticalOffset) / toolbar_layout.getHeight().toDouble()
                if (percentage > 0.3) {
                    tv_report.visibility = View.GONE
                    toolbar_layout.title = Utils.getNameOrPhone(log)
                    toolbar_layout.setCollapsedTitleTextColor(getColorRes(R.color.white))
                    // Cleared so the name does not show twice while collapsed.
                    tvname.text = ""

                } else {
                    toolbar_layout.title = ""
                    tvname.text = Utils.getNameOrPhone(log)
                    tv_report.visibility = View.VISIBLE
                }
            }
        })

        // The same behavior object is captured by the close and report listeners; the sheet starts
        // hidden on every call.
        val behavior = BottomSheetBehavior.from(bottom_sheet_layout)
        behavior.state = BottomSheetBehavior.STATE_HIDDEN


        ivClose.setOnClickListener {
            behavior.state = BottomSheetBehavior.STATE_HIDDEN
        }

        ll_report.setOnClickListener {
            EvdeNoInterstitial.showInterstitial {
                // Only numbers without a report yet, saved or not, can open the report sheet
                if (log.contact?.report.isNullOrEmpty()) {
                    // Expanded goes to collapsed; hidden or collapsed goes to expanded.
                    if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    } else {
                        behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                } else {
                    toast("Already Reported")
                }

            }
        }

    }

    /**
     * A new dialog is built on each call and shown under the SUGGEST_DIALOG tag.
     */
    private fun openSuggestDialog() {
        SuggestNameDialog(
            object : OnSuggestSubmitClickListener{
                override fun onSuggestSubmitClick(name: String) {
                    // A new DatabaseHelper is made per submission, and whatever message its
                    // callback returns is toasted.
                    DatabaseHelper().suggestName(callLog.phone, name) { toast(it) }
                }

            }
        ).show(supportFragmentManager, FragmentTag.SUGGEST_DIALOG.toString())
    }

    /**
     * Writes "other" under KEY_CALL_LOG_THEME before super.onDestroy, on every destruction,
     * including ones from configuration changes.
     */
    override fun onDestroy() {
        val preferences = PreferenceUtils(this)
        preferences.setString(KEY_CALL_LOG_THEME, "other")
        super.onDestroy()

    }

}
