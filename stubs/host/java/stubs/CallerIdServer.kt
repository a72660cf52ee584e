// Stands in for the caller-ID server that helper.DatabaseHelper talks to (number search, latest
// version, name suggestions), which can't be had here. A small HTTP server on 127.0.0.1 that answers
// from stubs/host/data/numbers.json and from the suggestions it has received.
//   GET  /search?code=44&number=7911123456  -> the number's JSON (NumberDetail fields), or 404
//   GET  /version                            -> {"version_id","version_code","version_name","flag"}
//   POST /suggest  (form: code, number, name) -> stored; {"success":true,"message":...}
package stubs

import com.google.gson.Gson
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Locale

object CallerIdServer {

    private data class Entry(
        val countryCode: Long,
        val nationalNumber: Long,
        val personName: String,
        val countryName: String,
        val countryISO: String
    )

    private val gson = Gson()
    private val numbers = HashMap<String, Entry>()
    private var server: HttpServer? = null

    fun start(port: Int = 18089, versionCode: Int = 1, versionFlag: String = "no") {
        stop()
        numbers.clear()
        gson.fromJson(File("stubs/host/data/numbers.json").readText(), Array<Entry>::class.java)
            .forEach { numbers[key(it.countryCode, it.nationalNumber)] = it }
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/search") { exchange ->
                val params = params(exchange)
                val entry = numbers[key(params["code"], params["number"])]
                if (entry == null) reply(exchange, 404, "{}") else reply(exchange, 200, gson.toJson(entry))
            }
            createContext("/version") { exchange ->
                reply(exchange, 200, gson.toJson(mapOf(
                    "version_id" to versionCode, "version_code" to versionCode,
                    "version_name" to "$versionCode.0", "flag" to versionFlag
                )))
            }
            createContext("/suggest") { exchange ->
                val params = params(exchange)
                val code = params.getValue("code").toLong()
                val number = params.getValue("number").toLong()
                val region = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(code.toInt())
                val name = params.getValue("name")
                numbers[key(code, number)] = Entry(code, number, name, Locale("", region).displayCountry, region)
                reply(exchange, 200, gson.toJson(mapOf("success" to true, "message" to "Thanks, $name is saved for +$code $number")))
            }
            start()
        }
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun key(code: Any?, number: Any?) = "$code $number"

    // Query string and url-encoded form body together.
    private fun params(exchange: HttpExchange): Map<String, String> =
        listOfNotNull(exchange.requestURI.rawQuery, exchange.requestBody.reader().readText())
            .flatMap { it.split("&") }
            .filter { "=" in it }
            .associate { decode(it.substringBefore("=")) to decode(it.substringAfter("=")) }

    private fun decode(text: String) = URLDecoder.decode(text, "UTF-8")

    private fun reply(exchange: HttpExchange, status: Int, body: String) {
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
