package com.evdeno.admoblib.exceptions

/**
 * Thrown by the offline ad views when the ad_app_url attribute is missing.
 */
class AppUrlRequiredException : RuntimeException("ad_app_url is required")
