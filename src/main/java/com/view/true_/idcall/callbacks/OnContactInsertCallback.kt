/*
 * Single-method callback that receives an inserted contact's id as a Long.
 */
package com.view.true_.idcall.callbacks

interface OnContactInsertCallback {

    fun onContactInsert(contactId: Long)

}
