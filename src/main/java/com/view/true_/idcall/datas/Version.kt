/*
 * Describes an app version read from JSON. The annotations map the version_id, version_code and
 * version_name keys onto the id, versionCode and versionName fields, while flag uses its own name.
 * The nested deserializer lets Fuel parse a response body into this type.
 */
package com.view.true_.idcall.datas

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.annotations.SerializedName
import com.view.true_.idcall.base.fromJson
import java.io.Serializable

data class Version(
    @SerializedName("version_id")
    val id: Long,
    @SerializedName("version_code")
    val versionCode: Int,
    @SerializedName("version_name")
    val versionName: String,
    val flag: String
) : Serializable {

    class VersionDeserializer : ResponseDeserializable<Version> {
        override fun deserialize(content: String): Version? {
            return content.fromJson(Version::class.java)
        }
    }
}
