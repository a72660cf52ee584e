package com.evdeno.admoblib.models

/**
 * Sizes of OfflineNativeAd; the ad_size attribute is an ordinal into these constants.
 */
enum class NativeAdSize {
    MEDIUM,
    LARGE
}
