/*
 * Holds a success flag and message read from a JSON response body, and its nested deserializer
 * lets Fuel build one through fromJson.
 */
package com.view.true_.idcall.datas

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.view.true_.idcall.base.fromJson

data class Success(val success: Boolean, val message: String) {
    class Deserializer : ResponseDeserializable<Success> {
        override fun deserialize(content: String): Success {
            return content.fromJson(Success::class.java)
        }
    }
}
