package com.evdeno.admoblib

import android.app.Activity
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.evdeno.admoblib.exceptions.AppUrlRequiredException
import com.evdeno.admoblib.ui.OfflineNativeAd
import com.evdeno.admoblib.ui.OfflineNativeBannerAd

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OfflineAdViewsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val url = "https://example.com/app"

    private fun attrs(vararg extra: Pair<Int, String>): AttributeSet {
        val builder = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.ad_title, "Title")
            .addAttribute(R.attr.ad_body, "Body")
            .addAttribute(R.attr.ad_button_text, "Install")
        extra.forEach { builder.addAttribute(it.first, it.second) }
        return builder.build()
    }

    private fun bothViews(vararg extra: Pair<Int, String>): List<View> =
        listOf(OfflineNativeAd(activity, attrs(*extra)), OfflineNativeBannerAd(activity, attrs(*extra)))

    @Test
    fun showsTextsAndOpensAppUrl() {
        for (ad in bothViews(R.attr.ad_app_url to url)) {
            assertEquals("Title", ad.findViewById<TextView>(R.id.ad_headline).text.toString())
            assertEquals("Body", ad.findViewById<TextView>(R.id.ad_body).text.toString())
            assertEquals(View.VISIBLE, ad.findViewById<TextView>(R.id.ad_body).visibility)
            val button = ad.findViewById<Button>(R.id.ad_call_to_action)
            assertEquals("Install", button.text.toString())

            button.performClick()
            val started = shadowOf(activity.application).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, started.action)
            assertEquals(url, started.dataString)
        }
    }

    @Test
    fun hidesBodyWhenIsBodyFalse() {
        for (ad in bothViews(R.attr.ad_app_url to url, R.attr.is_body to "false")) {
            assertEquals(View.GONE, ad.findViewById<TextView>(R.id.ad_body).visibility)
        }
    }

    @Test
    fun requiresAppUrl() {
        assertThrows(AppUrlRequiredException::class.java) { OfflineNativeAd(activity, attrs()) }
        assertThrows(AppUrlRequiredException::class.java) { OfflineNativeBannerAd(activity, attrs()) }
    }

    @Test
    fun takesMediumAndLargeHeights() {
        val sizes = mapOf("MEDIUM" to R.dimen._100sdp, "LARGE" to R.dimen._150sdp)
        for ((size, dimen) in sizes) {
            val ad = OfflineNativeAd(activity, attrs(R.attr.ad_app_url to url, R.attr.ad_size to size))
            assertEquals(
                activity.resources.getDimensionPixelSize(dimen),
                ad.findViewById<View>(R.id.ad_parent_view).layoutParams.height
            )
        }
    }
}
