/*
 * Holds details for one phone number, which come either from response text through the nested
 * Deserializer or from Room rows in number_detail.
 */
package com.view.true_.idcall.datas

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.annotations.Expose
import com.view.true_.idcall.adapters.GenericAdapter
import com.view.true_.idcall.base.fromJson

import java.io.Serializable

@Entity(tableName = "number_detail")
data class NumberDetail(
    var nationalNumber: Long,
    var countryCode: Long,
    @Expose(serialize = true, deserialize = false)
    var personName: String,
) : Serializable, GenericAdapter.Searchable {

    /**
     * Room assigns historyId on insert when it is 0; this and the body fields below are outside
     * equals and copy.
     */
    @PrimaryKey(autoGenerate = true) var historyId: Long = 0
    var id: Long = -1
    var countryId: Long = -1
    var countryISO: String = ""
    var countryName: String = ""

    /**
     * Lets Fuel turn a response body string into a NumberDetail through the fromJson extension.
     */
    class Deserializer : ResponseDeserializable<NumberDetail> {
        override fun deserialize(content: String): NumberDetail = content.fromJson(NumberDetail::class.java)
    }

    /**
     * Search text is the country code, a space, then the national number, e.g. 44 and 2071234567
     * give "44 2071234567".
     */
    override fun getSearchCriteria(): String = "$countryCode $nationalNumber"

}
