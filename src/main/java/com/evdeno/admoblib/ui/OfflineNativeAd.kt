/*
 * Shows a fixed, locally configured ad card built entirely from XML attributes, with no network
 * loading. Its init block runs in a set order: it inflates the offline_native_ad layout into this
 * view, reads the styled attributes, and fails early if no app URL is set. It then fills the media
 * image, icon, button, headline and body. Last, it sizes the card from the ad_size value and
 * recycles the TypedArray.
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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.evdeno.admoblib.R
import com.evdeno.admoblib.exceptions.AppUrlRequiredException
import com.evdeno.admoblib.models.NativeAdSize
import com.makeramen.roundedimageview.RoundedImageView

class OfflineNativeAd(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    /**
     * Inflation must come first, because every findViewById below looks inside the inflated
     * layout.
     */
    init {
        inflate(context, R.layout.offline_native_ad, this)
        val attributes: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.OfflineNativeAd, 0, 0)

        val buttonBackground: Int = attributes.getResourceId(
            R.styleable.OfflineNativeAd_button_shape,
            R.drawable.rounded_button_bg
        )
        val buttonTextColor: Int = attributes.getColor(R.styleable.OfflineNativeAd_button_text_color, Color.WHITE)
        val headlineTextColor: Int = attributes.getColor(R.styleable.OfflineNativeAd_headline_text_color, Color.WHITE)

        val bodyTextColor: Int = attributes.getColor(R.styleable.OfflineNativeAd_body_text_color, Color.WHITE)
        val hasBody: Boolean = attributes.getBoolean(R.styleable.OfflineNativeAd_is_body, true)
        val title: String? = attributes.getString(R.styleable.OfflineNativeAd_ad_title)
        val body: String? = attributes.getString(R.styleable.OfflineNativeAd_ad_body)
        val callToAction: String? = attributes.getString(R.styleable.OfflineNativeAd_ad_button_text)
        // Both image ids fall back to 0 when the attribute is absent.
        val appIcon: Int = attributes.getResourceId(R.styleable.OfflineNativeAd_ad_icon, 0)
        val featureImage: Int = attributes.getResourceId(R.styleable.OfflineNativeAd_ad_feature_src, 0)
        val appUrl: String? = attributes.getString(R.styleable.OfflineNativeAd_ad_app_url)
        // The TypedArray is recycled inside also, before the throw, because the recycle at the end
        // of init is never reached on this path. After this line appUrl is smart-cast to non-null
        // for the click listener.
        appUrl ?: throw AppUrlRequiredException().also { attributes.recycle() }
        // The stored integer is used directly as an index into NativeAdSize.values(), so 0 picks
        // the first declared constant.
        val size: NativeAdSize = NativeAdSize.values()[attributes.getInt(R.styleable.OfflineNativeAd_ad_size, 0)]

        findViewById<ImageView>(R.id.ad_media).setImageResource(featureImage)
        findViewById<RoundedImageView>(R.id.ad_app_icon).setImageResource(appIcon)


        findViewById<Button>(R.id.ad_call_to_action).setBackgroundResource(buttonBackground)
        findViewById<Button>(R.id.ad_call_to_action).setTextColor(buttonTextColor)
        findViewById<Button>(R.id.ad_call_to_action).text = callToAction

        findViewById<TextView>(R.id.ad_headline).setTextColor(headlineTextColor)
        findViewById<TextView>(R.id.ad_headline).text = title

        findViewById<TextView>(R.id.ad_body).visibility = if (hasBody) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.ad_body).setTextColor(bodyTextColor)
        findViewById<TextView>(R.id.ad_body).text = body


        // The click sends an ACTION_VIEW intent for the configured URL, so whichever app handles
        // that URI opens it.
        findViewById<Button>(R.id.ad_call_to_action).setOnClickListener{
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(appUrl)))
        }


        // This when has no else branch, so it compiles only while NativeAdSize has exactly MEDIUM
        // and LARGE. Adding a constant requires a branch here.
        val height: Int = when (size) {
            NativeAdSize.MEDIUM -> resources.getDimensionPixelSize(R.dimen._100sdp)
            NativeAdSize.LARGE -> resources.getDimensionPixelSize(R.dimen._150sdp)
        }

        // The params object is assigned back rather than only changed in place, because setting
        // layoutParams triggers a new layout pass with the new height.
        findViewById<CardView>(R.id.ad_parent_view).layoutParams = findViewById<CardView>(R.id.ad_parent_view).layoutParams.apply {
            this.height = height
        }


        invalidate()

        // Recycling happens only after every attribute has been read, because the TypedArray must
        // not be used once it is recycled.
        attributes.recycle()
    }

}
