/*
 * Serves one in-memory SQLite table through the ContentProvider query API so tests can fill an SMS
 * inbox or a call log. register installs it under an authority, and add inserts rows. Only query
 * does work: getType and insert return null, and delete and update return 0.
 */
package ca.belnonix.mobile

import android.content.ContentProvider
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import org.robolectric.Robolectric

/** Stands for the system's SMS or call log provider: one in-memory table. */
class TableProvider : ContentProvider() {
    private val db = SQLiteDatabase.create(null).apply {
        // One table holds the columns of both uses, and columns a row doesn't set stay null.
        // Through SQLite's column affinity, text such as "105" stored in an INTEGER column is read
        // back as a number.
        execSQL("CREATE TABLE t (_id INTEGER PRIMARY KEY, address, body, number, name, type INTEGER, date INTEGER, duration INTEGER)")
    }

    fun add(vararg values: Pair<String, Any>) {
        // Every value is stored as its string form, whatever its type.
        db.insert("t", null, ContentValues().apply { values.forEach { (k, v) -> put(k, v.toString()) } })
    }

    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?) =
        db.query("t", projection, selection, args, null, null, sortOrder)
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        fun register(authority: String): TableProvider = Robolectric.setupContentProvider(TableProvider::class.java, authority)
    }
}
