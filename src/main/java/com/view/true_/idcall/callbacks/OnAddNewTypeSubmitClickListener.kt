/*
 * Single-method callback that hands a submitted title string to its implementer.
 */
package com.view.true_.idcall.callbacks

interface OnAddNewTypeSubmitClickListener {

    fun onAddNewTypeSubmitClick(title: String)

}
