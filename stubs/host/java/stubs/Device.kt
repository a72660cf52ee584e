// Stands in for the phone (the host) around the app: installs the contacts and call-log provider
// stand-ins with Robolectric and fills them from stubs/host/data/device.json or with a test's rows.
package stubs

import android.content.ContentValues
import android.provider.CallLog
import android.provider.ContactsContract
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.io.File

object Device {

    private lateinit var contacts: ContactsProvider

    fun install(withData: Boolean = true) {
        contacts = Robolectric.setupContentProvider(ContactsProvider::class.java, ContactsContract.AUTHORITY)
        Robolectric.setupContentProvider(CallLogProvider::class.java, CallLog.AUTHORITY)
        if (withData) {
            val data = JSONObject(File("stubs/host/data/device.json").readText())
            val contactRows = data.getJSONArray("contacts")
            for (i in 0 until contactRows.length()) {
                val row = contactRows.getJSONObject(i)
                addContact(row.getString("name"), row.getString("number"), row.getInt("type"),
                        row.optBoolean("starred"), if (row.has("email")) row.getString("email") else null)
            }
            val callRows = data.getJSONArray("calls")
            for (i in 0 until callRows.length()) {
                val row = callRows.getJSONObject(i)
                addCall(row.getString("number"), row.getInt("type"), row.getLong("date"), row.getLong("duration"))
            }
        }
    }

    fun addContact(name: String, number: String, type: Int = 2, starred: Boolean = false, email: String? = null): Long {
        return contacts.add(name, number, type, starred, email)
    }

    fun addCall(number: String, type: Int, date: Long, duration: Long) {
        val values = ContentValues()
        values.put(CallLog.Calls.NUMBER, number)
        values.put(CallLog.Calls.TYPE, type)
        values.put(CallLog.Calls.DATE, date)
        values.put(CallLog.Calls.DURATION, duration)
        RuntimeEnvironment.getApplication().contentResolver.insert(CallLog.Calls.CONTENT_URI, values)
    }
}
