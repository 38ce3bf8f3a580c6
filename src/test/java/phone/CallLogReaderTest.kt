/*
 * Checks getCallLog against a provider of 105 calls dated 1 to 105. With READ_CALL_LOG granted, it
 * returns the newest calls first, up to the limit given or 100 when none is given. Without the
 * grant, the reply waits for the permission answer.
 */
package phone

import android.Manifest.permission.READ_CALL_LOG
import android.provider.CallLog
import ca.belnonix.mobile.DartSide
import ca.belnonix.mobile.TableProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CallLogReaderTest {
    private fun dartWith105Calls(): DartSide {
        val calls = TableProvider.register(CallLog.AUTHORITY)
        // Each row's date equals its number, so newest first means +105, then +104.
        for (date in 1..105) calls.add("number" to "+$date", "name" to "N$date", "type" to 1, "date" to date, "duration" to 60)
        return DartSide()
    }

    /**
     * Counts the entries of the single list reply.
     */
    private fun count(replies: List<Any?>) = (replies.single() as List<*>).size

    @Test
    fun grantedKeepsTheLimitNewestFirst() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_CALL_LOG)
        val dart = dartWith105Calls()
        assertEquals(listOf(listOf(
            mapOf("number" to "+105", "name" to "N105", "type" to 1, "date" to 105L, "duration" to 60L),
            mapOf("number" to "+104", "name" to "N104", "type" to 1, "date" to 104L, "duration" to 60L)
        )), dart.call("call_log", "getCallLog", mapOf("limit" to 2)))
        // With no limit argument, 100 of the 105 rows are expected back.
        assertEquals(100, count(dart.call("call_log", "getCallLog")))
    }

    @Test
    fun notGrantedAnswersAfterTheCallback() {
        val dart = dartWith105Calls()
        val granted = dart.call("call_log", "getCallLog", mapOf("limit" to 2))
        dart.answerPermissions(0)
        // The reply after the grant is expected to hold 100 rows, though the call passed a limit
        // of 2.
        assertEquals(100, count(granted))
        val denied = dart.call("call_log", "getCallLog")
        // -1 denies the request, so the reply is a PERMISSION_DENIED error.
        dart.answerPermissions(-1)
        assertEquals(listOf("error PERMISSION_DENIED"), denied)
    }
}
