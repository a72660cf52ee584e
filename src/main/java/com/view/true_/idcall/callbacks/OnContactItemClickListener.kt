/*
 * Single-method callback that hands a chosen Contact to its implementer.
 */
package com.view.true_.idcall.callbacks

import com.view.true_.idcall.datas.Contact

interface OnContactItemClickListener {

    fun onContactItemClick(contact: Contact)

}
