// Stand-in for the ad service's banner-sized native ad container (com.evdeno.admoblib.ui.NativeBannerAd),
// which can't be had here: a NativeAdView used in list rows.
package com.evdeno.admoblib.ui

import android.content.Context
import android.util.AttributeSet

class NativeBannerAd(context: Context, attrs: AttributeSet?) : NativeAdView(context, attrs)
