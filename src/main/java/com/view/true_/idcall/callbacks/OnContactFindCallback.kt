/*
 * Two-path callback: one method receives a found Contact, the other an error message.
 */
package com.view.true_.idcall.callbacks

import com.view.true_.idcall.datas.Contact

interface OnContactFindCallback {

    fun onContactFind(contact: Contact)

    fun onError(message: String)

}
