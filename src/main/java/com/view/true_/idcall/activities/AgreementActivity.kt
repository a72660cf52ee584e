/*
 * Shows the policy text and, on first use, holds the app behind a terms dialog and an agreement
 * checkbox before handing off to ActivityManager; on later launches it acts as a timed splash. The
 * stored int "splashon" picks the mode: 0 runs the agreement flow, any other value shows the
 * progress dots and posts a delayed jump. In the agreement mode the terms flag in PreferenceUtils
 * is checked first; accepting in the dialog re-enters splashMethod, and declining closes the
 * screen. onPause cancels the pending jump and onResume reruns splashMethod, so the 3000 ms wait
 * starts again from zero.
 */
package com.view.true_.idcall.activities

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.github.silvestrpredko.dotprogressbar.DotProgressBar
import com.view.true_.idcall.R
import com.view.true_.idcall.callbacks.OnAllowContactSync
import com.view.true_.idcall.dialogs.AllowContactSyncDialog
import com.view.true_.idcall.settings.PreferenceUtils
import com.view.true_.idcall.utils.AppsUtils
import com.view.true_.idcall.utils.KEY_TERM_SERVICE_ALLOW
import com.view.true_.idcall.utils.TinyDB

open class AgreementActivity : AppCompatActivity() {
    /**
     * Set in onPause so onResume knows to rerun splashMethod; it is still false on the first
     * onResume after onCreate, so splashMethod isn't run twice at start.
     */
    var ispause: Boolean = false

    private lateinit var preferenceUtils: PreferenceUtils
    /**
     * Delay in milliseconds before the splash mode opens ActivityManager.
     */
    private val SPLASH_TIME = 3000

    /**
     * Built with the looper of the thread that creates the activity, so the posted Runnable runs
     * there; onPause and onBackPressed clear all of its callbacks.
     */
    var handler: Handler = Handler()
    val StrRes: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agreement)
        preferenceUtils = PreferenceUtils(this@AgreementActivity)

        // The policy text is set here for both modes; the agreement branch of splashMethod sets it
        // again.
        val string = resources.getString(R.string.policy_link)
        val txv: TextView = findViewById(R.id.policyText)
        setTextViewHTML(txv, string)
        splashMethod()
        ScreenStatus()
    }

    override fun onResume() {
        super.onResume()
        if (ispause) {
            splashMethod()
            ispause = false;
        }
    }

    private fun splashMethod() {

        // A stored 0 selects the agreement flow; acceptance stores 1, so every later launch takes
        // the splash branch below.
        if ((TinyDB.getInstance(this@AgreementActivity).getInt("splashon") == 0)) {

            // Returns before the agreement controls get any listeners. Accepting the terms calls
            // splashMethod again, which wires them.
            if (!preferenceUtils.getBoolean(KEY_TERM_SERVICE_ALLOW, false)) {
                displayTermServiceDialog()
                return
            }

            try {
                // The checkbox listener keeps the button's clickable state equal to the checked
                // state; the click handler still checks the box itself before going on.
                findViewById<TextView>(R.id.agreement).isClickable = true
                val string = resources.getString(R.string.policy_link)
                findViewById<CheckBox>(R.id.agreementChecked).setOnCheckedChangeListener { _, b ->
                    findViewById<TextView>(R.id.agreement).isClickable = b
                }

                val txv: TextView = findViewById(R.id.policyText)
                setTextViewHTML(txv, string)

                findViewById<TextView>(R.id.agreement).setOnClickListener {
                    val mCheckBox: CheckBox = findViewById(R.id.agreementChecked);
                    // Checked: hide the agreement controls, show the waiting indicators, open
                    // ActivityManager, store both acceptance values and close this screen.
                    if (mCheckBox.isChecked) {
                        findViewById<TextView>(R.id.agreement).visibility = View.GONE
                        findViewById<CheckBox>(R.id.agreementChecked)?.visibility = View.GONE
                        findViewById<TextView>(R.id.policyText)?.visibility = View.GONE
                        findViewById<TextView>(R.id.textView)?.visibility = View.VISIBLE
                        findViewById<DotProgressBar>(R.id.dot_progress_bar)?.visibility =
                            View.VISIBLE

                        findViewById<ProgressBar>(R.id.waitprogress)?.visibility = View.VISIBLE


                        val i = Intent(this@AgreementActivity, ActivityManager::class.java)
                        startActivity(i)
                        TinyDB.getInstance(applicationContext)
                            .putBoolean("isPolicyAccepted", true)
                        // Storing 1 is what switches the next launch to the timed splash instead
                        // of this flow.
                        TinyDB.getInstance(this@AgreementActivity).putInt("splashon", 1)
                        finish()
                    } else {
                        // Unchecked: the user stays on this screen with only a short toast.
                        Toast.makeText(
                            this@AgreementActivity,
                            "Please Agree the terms to continue",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

            } catch (e: Exception) {
                // Any exception while wiring the views is printed and the screen is left as it is.
                e.printStackTrace()
            }
        } else {
            // Splash mode: the agreement controls are hidden and only the progress dots and text
            // show.
            findViewById<CheckBox>(R.id.agreementChecked)?.visibility = View.GONE
            findViewById<TextView>(R.id.policyText)?.visibility = View.GONE
            findViewById<TextView>(R.id.agreement)?.visibility = View.GONE
            findViewById<DotProgressBar>(R.id.dot_progress_bar)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.textView)?.visibility = View.VISIBLE

            // This Runnable is removed by onPause or onBackPressed; after a pause, onResume posts
            // a fresh one with the full delay.
            handler.postDelayed(object : Runnable {
                override fun run() {
                    val i = Intent(this@AgreementActivity, ActivityManager::class.java)
                    startActivity(i)
                    finish()
                }
            }, SPLASH_TIME.toLong())
        }
    }

    /**
     * The dialog can't be cancelled, so the user must answer. Allow stores true and reruns
     * splashMethod, which now passes the terms check and wires the agreement controls. Deny stores
     * false and closes the screen, so the dialog shows again on the next launch while "splashon"
     * is still 0.
     */
    fun displayTermServiceDialog() {
        val termsServicesDialog = AllowContactSyncDialog(object : OnAllowContactSync {
            override fun onContactSync(allow: Boolean) {
                if (allow) {
                    preferenceUtils.setBoolean(KEY_TERM_SERVICE_ALLOW, true)
                    splashMethod()
                } else {
                    preferenceUtils.setBoolean(KEY_TERM_SERVICE_ALLOW, false)
                    finish()
                }
            }
        }, this@AgreementActivity)
        termsServicesDialog.isCancelable = false
        termsServicesDialog.show(supportFragmentManager, "TermServiceAllow")
    }

    /**
     * Only acts on Lollipop and later, where it makes the window fullscreen and sets a white
     * status bar.
     */
    fun ScreenStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (window != null) {
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
                window.statusBarColor = ContextCompat.getColor(this, R.color.white)
            } else {
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }
        }
    }

    override fun onBackPressed() {
        // Clears the pending jump first so a back press during the splash doesn't still open
        // ActivityManager after this screen is gone.
        handler.removeCallbacksAndMessages(null)
        finish()
    }

    override fun onPause() {
        super.onPause()
        ispause = true;
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Parses the HTML, swaps each URLSpan for a ClickableSpan over the same range so taps go
     * through AppsUtils.openUrl, and sets LinkMovementMethod so those spans react to taps.
     */
    protected fun setTextViewHTML(text: TextView, html: String) {
        var sequence: Spanned?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sequence =
                Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        } else {
            sequence = Html.fromHtml(html)
        }
        val strBuilder = SpannableStringBuilder(sequence)
        // Collects every URLSpan across the whole parsed text; with no links the loop does nothing
        // and the plain text is shown.
        val urls = strBuilder.getSpans(0, sequence!!.length, URLSpan::class.java)
        for (span in urls) {
            makeLinkClickable(strBuilder, span)
        }
        text.text = strBuilder
        text.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Copies start, end and flags from the URLSpan so the new span covers exactly the same text,
     * then removes the original so only this click handler stays on that range.
     */
    protected fun makeLinkClickable(strBuilder: SpannableStringBuilder, span: URLSpan) {
        val start = strBuilder.getSpanStart(span)
        val end = strBuilder.getSpanEnd(span)
        val flags = strBuilder.getSpanFlags(span)
        val clickable = object : ClickableSpan() {
            override fun onClick(view: View) {
                AppsUtils.openUrl(applicationContext, span.url)
            }
        }
        strBuilder.setSpan(clickable, start, end, flags)
        strBuilder.removeSpan(span)
    }
}
