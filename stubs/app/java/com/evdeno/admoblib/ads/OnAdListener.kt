// Stand-in for the ad service's native-ad events (com.evdeno.admoblib.ads.OnAdListener), which
// can't be had here. The only event is OnAdLoaded; binding it shows a plain placeholder ad.
package com.evdeno.admoblib.ads

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.evdeno.admoblib.ui.NativeAdView

interface OnAdListener {

    class OnAdLoaded(private val adView: NativeAdView, private val isMedia: Boolean) : OnAdListener {

        fun bindAdView() {
            val context = adView.context
            val density = context.resources.displayMetrics.density
            val content = LinearLayout(context)
            content.orientation = LinearLayout.VERTICAL
            if (isMedia) {
                val media = View(context)
                media.setBackgroundColor(Color.LTGRAY)
                content.addView(media, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (80 * density).toInt()))
            }
            val label = TextView(context)
            label.text = "Ad"
            label.gravity = Gravity.CENTER
            label.setTextColor(Color.BLACK)
            label.setBackgroundColor(Color.YELLOW)
            content.addView(label, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (40 * density).toInt()))
            adView.removeAllViews()
            adView.addView(content)
        }
    }
}
