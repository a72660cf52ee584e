// Stands in for the phone's contacts provider (authority "com.android.contacts"), which the host
// (Robolectric) lacks: contacts with their phone and e-mail rows in SQLite, answering the queries,
// the favourite update and the delete that the app's ContactsLoader and ContactsRepository make.
package stubs

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds
import java.util.UUID

class ContactsProvider : ContentProvider() {

    private val matcher = UriMatcher(UriMatcher.NO_MATCH).apply {
        addURI(ContactsContract.AUTHORITY, "data/phones", PHONES)
        addURI(ContactsContract.AUTHORITY, "data/emails", EMAILS)
        addURI(ContactsContract.AUTHORITY, "phone_lookup/*", PHONE_LOOKUP)
        addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS)
        addURI(ContactsContract.AUTHORITY, "contacts/lookup/*", CONTACT_BY_LOOKUP)
    }

    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, " +
                "starred INTEGER NOT NULL DEFAULT 0, photo_thumb_uri TEXT, lookup TEXT)")
        // digits: the number's digits without leading zeros, for matching across formatting
        db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, " +
                "data1 TEXT, data2 INTEGER, digits TEXT)")
        db.execSQL("CREATE TABLE emails (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, data1 TEXT)")
        db.execSQL("CREATE VIEW phone_rows AS SELECT phones._id AS _id, contact_id, display_name, data1, data2, " +
                "starred, photo_thumb_uri, lookup, digits FROM phones JOIN contacts ON contacts._id = contact_id")
        db.execSQL("CREATE VIEW phone_lookup AS SELECT contact_id AS _id, lookup, display_name, starred, " +
                "photo_thumb_uri, data1 AS number, data2 AS type, digits FROM phone_rows")
        return true
    }

    fun add(name: String, number: String, type: Int, starred: Boolean, email: String?): Long {
        val contact = ContentValues()
        contact.put("display_name", name)
        contact.put("starred", if (starred) 1 else 0)
        contact.put("lookup", UUID.randomUUID().toString())
        val id = db.insert("contacts", null, contact)
        val phone = ContentValues()
        phone.put("contact_id", id)
        phone.put("data1", number)
        phone.put("data2", type)
        phone.put("digits", digits(number))
        db.insert("phones", null, phone)
        if (email != null) {
            val row = ContentValues()
            row.put("contact_id", id)
            row.put("data1", email)
            db.insert("emails", null, row)
        }
        notifyChanged()
        return id
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?,
                       sortOrder: String?): Cursor? {
        // Only phone rows, e-mail rows and phone lookups answer here; a query on the contacts uri,
        // which Android's provider serves, gives null.
        return when (matcher.match(uri)) {
            PHONES -> db.query("phone_rows", projection, selection, selectionArgs, null, null, sortOrder)
            EMAILS -> db.query("emails", projection, selection, selectionArgs, null, null, sortOrder)
            // Same digits, or one number ends with the other (a country code or trunk prefix more)
            PHONE_LOOKUP -> db.query("phone_lookup", projection,
                    "digits = ?1 OR (length(?1) >= 7 AND length(digits) >= 7 " +
                            "AND (digits LIKE '%' || ?1 OR ?1 LIKE '%' || digits))",
                    arrayOf(digits(uri.lastPathSegment!!)), null, null, sortOrder)
            else -> null
        }
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        // Only the contacts uri is updated here, while Android's provider also updates its raw
        // contacts and data rows.
        if (matcher.match(uri) != CONTACTS) return 0
        val count = db.update("contacts", values, selection, selectionArgs)
        notifyChanged()
        return count
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        // Only a contacts/lookup/<key> uri deletes here; Android's provider also deletes by
        // contact id.
        if (matcher.match(uri) != CONTACT_BY_LOOKUP) return 0
        val key = arrayOf(uri.pathSegments[2])
        val owner = "contact_id IN (SELECT _id FROM contacts WHERE lookup = ?)"
        db.delete("phones", owner, key)
        db.delete("emails", owner, key)
        val count = db.delete("contacts", "lookup = ?", key)
        notifyChanged()
        return count
    }

    /**
     * Inserts store nothing and return null, unlike Android's provider, which stores rows inserted
     * into its raw contacts and data tables.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun getType(uri: Uri): String? = null

    private fun notifyChanged() {
        context!!.contentResolver.notifyChange(ContactsContract.Contacts.CONTENT_URI, null)
        context!!.contentResolver.notifyChange(CommonDataKinds.Phone.CONTENT_URI, null)
    }

    private fun digits(number: String) = number.filter { it.isDigit() }.trimStart('0')

    companion object {
        private const val PHONES = 1
        private const val EMAILS = 2
        private const val PHONE_LOOKUP = 3
        private const val CONTACTS = 4
        private const val CONTACT_BY_LOOKUP = 5
    }
}
