/*
 * Single-method callback delivering a Boolean for whether contact sync is allowed.
 */
package com.view.true_.idcall.callbacks

interface OnAllowContactSync {

    fun onContactSync(isAllowed: Boolean)

}
