/*
 * Single-method callback that receives a mutable list of loaded Contact objects.
 */
package com.view.true_.idcall.callbacks

import com.view.true_.idcall.datas.Contact

interface OnContactsLoadedCallback {

    fun onContactsLoaded(contacts: MutableList<Contact>)

}
