/*
 * Drives MainActivity through DartSide, which plays the Dart side, to check its three channels:
 * unknown methods, stored results read from shared preferences, the test SMS, the diagnostics map
 * and the permission calls. Each test launches a fresh activity, and grants or providers are set
 * up on the Robolectric application before the calls that read them.
 */
package ca.belnonix.mobile

import android.Manifest.permission.READ_CALL_LOG
import android.Manifest.permission.READ_SMS
import android.Manifest.permission.RECEIVE_SMS
import android.provider.Telephony
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import phone.SmsChannelHolder

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun startServesThreeChannelsAndHoldsTheSmsChannel() {
        val dart = DartSide()
        for (channel in listOf("sms", "call_log", "permissions")) {
            assertEquals(listOf("notImplemented"), dart.call(channel, "noSuchMethod"))
        }
        // After start, SmsChannelHolder must hold the sms channel: invoking on it reaches the
        // listener DartSide set on that same channel.
        SmsChannelHolder.channel!!.invokeMethod("ping", null)
        assertEquals("ping", dart.received.single().method)
    }

    @Test
    fun storedResultsWithDefaultsAndUnreadableJson() {
        val dart = DartSide()
        val prefs = app.getSharedPreferences("belnonix_sms_results", 0)
        // One entry has two keys and the other none; each is expected back as the defaults map
        // with only its present keys replaced.
        prefs.edit().putString("analyzed_sms", """[{"sender":"+1","risk_score":90},{}]""").commit()
        val defaults = mapOf("sender" to "", "body" to "", "timestamp" to 0L, "risk_level" to "", "risk_score" to -1, "scan_id" to "")
        assertEquals(listOf(listOf(defaults + mapOf("sender" to "+1", "risk_score" to 90), defaults)),
            dart.call("sms", "getStoredSmsResults"))
        // Unreadable JSON is expected to give an empty list rather than an error reply.
        prefs.edit().putString("analyzed_sms", "{not json").commit()
        assertEquals(listOf(emptyList<Any>()), dart.call("sms", "getStoredSmsResults"))
    }

    @Test
    fun testSmsReceiverReachesTheDartSide() {
        val dart = DartSide()
        assertEquals(listOf(true), dart.call("sms", "testSmsReceiver"))
        assertEquals("onSmsReceived", dart.received.single().method)
        assertEquals("+1555TEST", dart.received.single().argument<String>("sender"))
    }

    @Test
    fun diagnosticsReportPermissionsChannelAndInbox() {
        // Only RECEIVE_SMS is granted, so has_read_sms and has_notification are expected false.
        shadowOf(app).grantPermissions(RECEIVE_SMS)
        val inbox = TableProvider.register(Telephony.Sms.Inbox.CONTENT_URI.authority!!)
        // Four inbox rows dated 1 to 4. The preview expected is the newest row, "+4: " then its
        // body cut to 30 characters, ending at "the pre".
        for (date in 1..4) inbox.add("address" to "+$date", "body" to "message $date, longer than the preview", "date" to date)
        val diag = DartSide().call("sms", "getDiagnostics").single() as Map<*, *>
        assertEquals(listOf(false, true, true, false, false, 3, "+4: message 4, longer than the pre", false),
            listOf("service_running", "channel_set", "has_receive_sms", "has_read_sms", "has_notification",
                "inbox_readable_count", "last_sms_preview", "notif_listener_enabled").map { diag[it] })
    }

    @Test
    fun permissionChecksRequestsAndCallbacks() {
        val dart = DartSide()
        assertEquals(listOf(false), dart.call("permissions", "checkSmsPermission"))
        val sms = dart.call("permissions", "requestSmsPermission")
        // Answering 0, -1, 0 denies the second of the three requested permissions, giving
        // PERMISSION_DENIED. The reply lands in sms only when this answer arrives, not during
        // call.
        dart.answerPermissions(0, -1, 0)
        assertEquals(listOf("error PERMISSION_DENIED"), sms)
        val callLog = dart.call("permissions", "requestCallLogPermission")
        dart.answerPermissions(0)
        assertEquals(listOf(true), callLog)

        // Once everything is granted, both request methods are expected to reply true at once,
        // with no dialog to answer.
        shadowOf(app).grantPermissions(RECEIVE_SMS, READ_SMS, READ_CALL_LOG)
        for (method in listOf("checkSmsPermission", "checkCallLogPermission", "requestSmsPermission", "requestCallLogPermission")) {
            assertEquals(listOf(true), dart.call("permissions", method))
        }
    }
}
