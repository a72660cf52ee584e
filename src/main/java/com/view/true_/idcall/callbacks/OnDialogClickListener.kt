/*
 * Two no-argument callbacks, one for each of a dialog's positive and negative buttons.
 */
package com.view.true_.idcall.callbacks

interface OnDialogClickListener {

    fun onPositiveButtonClick()

    fun onNegativeButtonClick()

}
