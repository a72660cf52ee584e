/*
 * Asks the user whether to allow contact sync and reports true or false to the callback before
 * closing. It shows an HTML description whose links open through AppsUtils.openUrl. onViewCreated
 * wires the two buttons and then renders the text. onStart sets the window to 85% of the screen
 * width with a transparent background.
 */
package com.view.true_.idcall.dialogs

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.view.true_.idcall.R
import com.view.true_.idcall.callbacks.OnAllowContactSync
import com.view.true_.idcall.utils.AppsUtils

// The defaults give the empty constructor that the framework needs to rebuild the dialog.
class AllowContactSyncDialog(
    private val callback: OnAllowContactSync? = null,
    private val hostActivity: Activity? = null
) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A rebuilt copy has no callback; the rebuilt activity shows a new dialog in its place.
        if (callback == null) dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.content_alow_contact_sync_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        inits()
        val text = resources.getString(R.string.contact_sever_dis)
        val tvDisp = requireView().findViewById<TextView>(R.id.txt_desp)
        setTextViewHTML(tvDisp, text)
    }

    private fun inits() {
        requireView().findViewById<TextView>(R.id.cancel_).setOnClickListener {
            callback?.onContactSync(false)
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.ok_).setOnClickListener {
            callback?.onContactSync(true)
            dismiss()
        }
    }

    // convert html text to spanned text with clickable links
    protected fun setTextViewHTML(text: TextView, html: String) {
        // API 24 and later use the overload that takes a flags argument, and older versions fall
        // back to the one-argument form.
        val sequence: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(
            html,
            Html.FROM_HTML_MODE_LEGACY
        ) else Html.fromHtml(html)
        val strBuilder = SpannableStringBuilder(sequence)
        // Collects each URLSpan that fromHtml built from an anchor tag, so that each one can be
        // swapped for a span that routes taps through AppsUtils.
        val urls = strBuilder.getSpans(0, sequence.length, URLSpan::class.java)
        for (span in urls) {
            makeLinkClickable(strBuilder, span)
        }
        text.text = strBuilder
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        text.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Puts a ClickableSpan over the same start, end and flags as the URLSpan, so the link keeps
     * its place in the text but opens through AppsUtils.openUrl with the span's URL.
     */
    protected fun makeLinkClickable(strBuilder: SpannableStringBuilder, span: URLSpan) {
        val start = strBuilder.getSpanStart(span)
        val end = strBuilder.getSpanEnd(span)
        val flags = strBuilder.getSpanFlags(span)
        val clickable: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                AppsUtils.openUrl(requireContext(), span.url)
            }
        }
        strBuilder.setSpan(clickable, start, end, flags)
        // Removing the original span leaves only the new click handler on that range.
        strBuilder.removeSpan(span)
    }

    override fun onStart() {
        super.onStart()

        val dm = DisplayMetrics()
        val windowManager = (context as Activity).windowManager
        windowManager.defaultDisplay.getMetrics(dm)
        val height = dm.heightPixels
        val width = dm.widthPixels
        // For example, a screen 1080 pixels wide gives a width of 1080 × 0.85 = 918 pixels, and
        // the height follows the content.
        dialog?.window?.setLayout(
            (width.toDouble() * .85).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The transparent window background lets the layout's own background show in place of the
        // default dialog background.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }
}
