// Stand-in for the ad service's native ad container (com.evdeno.admoblib.ui.NativeAdView), which
// can't be had here: a plain layout that the loaded placeholder ad is put into.
package com.evdeno.admoblib.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

open class NativeAdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
