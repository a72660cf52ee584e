/*
 * Shows a compact offline banner ad whose content and styling come only from XML attributes. Init
 * inflates offline_native_banner_ad, reads the OfflineNativeBannerAd attributes and throws if no
 * app URL is given. It then applies the icon, button, headline and body, wires the button to open
 * the URL, and recycles the TypedArray. Unlike the full native ad, it has no feature image and no
 * size option, so its height comes from the layout itself.
 */
package com.evdeno.admoblib.ui

import android.content.Context
import android.content.Intent
import android.content.res.TypedArray
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.evdeno.admoblib.R
import com.evdeno.admoblib.exceptions.AppUrlRequiredException
import com.makeramen.roundedimageview.RoundedImageView

class OfflineNativeBannerAd(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs){

    /**
     * The layout must be inflated before any findViewById call, or those lookups find no children.
     */
    init {
        inflate(context, R.layout.offline_native_banner_ad, this)
        val attributes: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.OfflineNativeBannerAd, 0, 0)

        // If no button_shape is set, the button uses rounded_button_bg. All three text colors
        // default to white.
        val buttonBackground: Int =
            attributes.getResourceId(
                R.styleable.OfflineNativeBannerAd_button_shape,
                R.drawable.rounded_button_bg
            )
        val buttonTextColor: Int =
            attributes.getColor(R.styleable.OfflineNativeBannerAd_button_text_color, Color.WHITE)
        val headlineTextColor: Int =
            attributes.getColor(R.styleable.OfflineNativeBannerAd_headline_text_color, Color.WHITE)

        val bodyTextColor: Int =
            attributes.getColor(R.styleable.OfflineNativeBannerAd_body_text_color, Color.WHITE)
        // The body is shown unless is_body is set to false.
        val hasBody: Boolean = attributes.getBoolean(R.styleable.OfflineNativeBannerAd_is_body, true)
        val title: String? = attributes.getString(R.styleable.OfflineNativeBannerAd_ad_title)
        val body: String? = attributes.getString(R.styleable.OfflineNativeBannerAd_ad_body)
        val callToAction: String? =
            attributes.getString(R.styleable.OfflineNativeBannerAd_ad_button_text)
        val appIcon: Int = attributes.getResourceId(R.styleable.OfflineNativeBannerAd_ad_icon, 0)
        val appUrl: String? = attributes.getString(R.styleable.OfflineNativeBannerAd_ad_app_url)
        // The TypedArray is recycled before throwing, since the final recycle is skipped when the
        // exception escapes init. After this check appUrl is non-null.
        appUrl ?: throw AppUrlRequiredException().also { attributes.recycle() }


        findViewById<RoundedImageView>(R.id.ad_app_icon).setImageResource(appIcon)


        findViewById<Button>(R.id.ad_call_to_action).setBackgroundResource(buttonBackground)
        findViewById<Button>(R.id.ad_call_to_action).setTextColor(buttonTextColor)
        findViewById<Button>(R.id.ad_call_to_action).text = callToAction

        findViewById<TextView>(R.id.ad_headline).setTextColor(headlineTextColor)
        findViewById<TextView>(R.id.ad_headline).text = title

        // GONE, unlike INVISIBLE, removes the body from layout, so the banner collapses around the
        // headline.
        findViewById<TextView>(R.id.ad_body).visibility = if (hasBody) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.ad_body).setTextColor(bodyTextColor)
        findViewById<TextView>(R.id.ad_body).text = body


        // A button tap starts an ACTION_VIEW intent for appUrl through the view's context.
        findViewById<Button>(R.id.ad_call_to_action).setOnClickListener{
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(appUrl)))
        }


        invalidate()

        // Recycling comes last, after every attribute has been read.
        attributes.recycle()
    }
}
