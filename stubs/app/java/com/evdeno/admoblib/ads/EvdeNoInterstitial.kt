// Stand-in for the ad service's interstitial (com.evdeno.admoblib.ads.EvdeNoInterstitial), which
// can't be had here. No ad is ever fetched, so an interstitial is never ready and each gated action
// runs at once.
package com.evdeno.admoblib.ads

import android.content.Context

object EvdeNoInterstitial {
    private var adUnitId: String? = null

    fun initialize(context: Context, adUnitId: String) {
        this.adUnitId = adUnitId
    }

    fun showInterstitial(callback: () -> Unit) {
        callback()
    }
}
