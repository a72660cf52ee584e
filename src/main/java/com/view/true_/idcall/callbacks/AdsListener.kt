/*
 * Declares a single no-argument callback, onAdClosed, for implementers to handle.
 */
package com.view.true_.idcall.callbacks

interface AdsListener {

    fun onAdClosed()

}
