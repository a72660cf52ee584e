/*
 * Holds a report title and an optional key, set after construction.
 */
package com.view.true_.idcall.datas

import java.io.Serializable

data class Report(var title: String = "") : Serializable {

    var key: String? = null
}
