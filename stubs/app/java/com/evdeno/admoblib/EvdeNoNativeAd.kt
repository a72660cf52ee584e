// Stand-in for the ad service's native ad loader (com.evdeno.admoblib.EvdeNoNativeAd), which
// can't be had here. Nothing is fetched: load() reports OnAdLoaded on the main thread, whose
// bindAdView() shows a placeholder in the ad view.
package com.evdeno.admoblib

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.TextView

import com.evdeno.admoblib.ads.OnAdListener
import com.evdeno.admoblib.ui.NativeAdView

class EvdeNoNativeAd(private var context: Context, init: EvdeNoNativeAd.() -> Unit) {
    private var adView: NativeAdView? = null
    private var isMedia = true
    private var isLoader = false
    private var listener: ((OnAdListener) -> Unit)? = null

    init {
        init()
    }

    fun with(context: Context) {
        this.context = context
    }

    fun adView(adView: NativeAdView) {
        this.adView = adView
    }

    fun isMedia(isMedia: Boolean) {
        this.isMedia = isMedia
    }

    fun isLoader(isLoader: Boolean) {
        this.isLoader = isLoader
    }

    fun setAdListener(listener: (OnAdListener) -> Unit) {
        this.listener = listener
    }

    fun load() {
        val view = adView ?: return
        if (isLoader) {
            val loading = TextView(context)
            loading.text = "Loading ad…"
            loading.gravity = Gravity.CENTER
            view.removeAllViews()
            view.addView(loading)
        }
        Handler(Looper.getMainLooper()).post {
            listener?.invoke(OnAdListener.OnAdLoaded(view, isMedia))
        }
    }
}
