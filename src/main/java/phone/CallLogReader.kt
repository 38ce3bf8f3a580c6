/*
 * Queries the system call log newest first and copies up to a given number of rows into maps keyed
 * by the call log column names. A null cursor gives an empty list, and the cursor is closed once
 * reading stops.
 */
package phone

import android.content.Context
import android.provider.CallLog

/** Reads the newest calls of the call log as maps keyed by their column names. */
class CallLogReader(private val context: Context) {
    private val columns = arrayOf(
        CallLog.Calls.NUMBER,
        CallLog.Calls.CACHED_NAME,
        CallLog.Calls.TYPE,
        CallLog.Calls.DATE,
        CallLog.Calls.DURATION
    )

    fun read(limit: Int): List<Map<String, Any?>> {
        val records = mutableListOf<Map<String, Any?>>()
        val cursor = context.contentResolver.query(
            CallLog.Calls.CONTENT_URI, columns, null, null, "${CallLog.Calls.DATE} DESC"
        ) ?: return records
        cursor.use {
            // Stops after limit rows even if more remain, and a limit of zero or less gives an
            // empty list. The reads use indexes 0 to 4 in the order of columns, so the projection
            // and these reads must change together.
            while (records.size < limit && cursor.moveToNext()) {
                records.add(mapOf(
                    columns[0] to cursor.getString(0),
                    columns[1] to cursor.getString(1),
                    columns[2] to cursor.getInt(2),
                    columns[3] to cursor.getLong(3),
                    columns[4] to cursor.getLong(4)
                ))
            }
        }
        return records
    }
}
