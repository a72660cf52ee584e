/*
 * Single-method callback that hands a submitted name string to its implementer.
 */
package com.view.true_.idcall.callbacks

interface OnSuggestSubmitClickListener {

    fun onSuggestSubmitClick(name: String)

}
