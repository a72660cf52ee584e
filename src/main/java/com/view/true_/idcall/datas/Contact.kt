/*
 * Stores a contact as a Room row in the contacts table, and lets it serve as a searchable adapter
 * item.
 */
package com.view.true_.idcall.datas

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.view.true_.idcall.adapters.GenericAdapter

import java.io.Serializable

@Entity(tableName = "contacts")
data class Contact(
    var id: Long = -1,
    var path: String? = null,
    var name: String = "",
    var phone: String = "",
    var email: String = "",
    var type: String = "",
    var fav: Int = 0,
    @ColumnInfo(name = "number") var key: String = ""
) : Serializable, GenericAdapter.Searchable {

    /**
     * Only dbId is the primary key; declared in the body, it and report stay out of equals,
     * hashCode and copy.
     */
    @PrimaryKey var dbId: Long = 0
    var report: String = ""
    /**
     * Search matches on phone alone, not on name or email.
     */
    override fun getSearchCriteria() = phone
}
