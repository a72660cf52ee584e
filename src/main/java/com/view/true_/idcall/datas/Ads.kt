/*
 * Marks whether an ad slot is loaded, so it can sit among searchable adapter items.
 */
package com.view.true_.idcall.datas

import com.view.true_.idcall.adapters.GenericAdapter

data class Ads(var isLoaded: Boolean = false) : GenericAdapter.Searchable {

    override fun getSearchCriteria(): String {
        return ""
    }
}
