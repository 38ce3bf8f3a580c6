/*
 * Checks the SMS listener path: starting, reporting and stopping SmsListenerService through the
 * sms channel, the permission request when nothing is granted, a broadcast SMS reaching the Dart
 * side, and the notification listener's setting check and package filter. runStartedService takes
 * the intent the app started, checks it names SmsListenerService and creates the service from it
 * as the system would.
 */
package ca.belnonix.mobile

import android.Manifest.permission.POST_NOTIFICATIONS
import android.Manifest.permission.READ_SMS
import android.Manifest.permission.RECEIVE_SMS
import android.app.Notification
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.provider.Telephony
import android.service.notification.StatusBarNotification
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTelephony

@RunWith(RobolectricTestRunner::class)
class SmsListenerTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Runs the service as the system would for the intent the app started. */
    private fun runStartedService() = Robolectric.buildService(SmsListenerService::class.java,
        shadowOf(app).nextStartedService.also { assertEquals(SmsListenerService::class.java.name, it.component!!.className) }).create()

    @Test
    fun startStatusAndStopWhenGranted() {
        shadowOf(app).grantPermissions(RECEIVE_SMS, READ_SMS)
        val dart = DartSide()
        assertEquals(listOf(true), dart.call("sms", "startSmsListener"))
        // startSmsListener only sends the start intent; the service must be created here before
        // isRunning can report true.
        val service = runStartedService()
        assertNotNull(shadowOf(service.get()).lastForegroundNotification)
        assertEquals(listOf(true), dart.call("sms", "isSmsListenerRunning"))
        assertEquals(listOf(true), dart.call("sms", "stopSmsListener"))
        assertEquals(SmsListenerService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        // Under Robolectric stopping only records the stop intent, so destroy runs onDestroy,
        // which clears the running flag.
        service.destroy()
        assertEquals(listOf(false), dart.call("sms", "isSmsListenerRunning"))
    }

    @Test
    fun startAsksAndAnswersAfterTheCallback() {
        val dart = DartSide()
        val granted = dart.call("sms", "startSmsListener")
        // With nothing granted, these three permissions are requested in this order, so
        // answerPermissions must give one result per name.
        assertEquals(listOf(RECEIVE_SMS, READ_SMS, POST_NOTIFICATIONS), shadowOf(dart.activity).lastRequestedPermission.requestedPermissions.toList())
        dart.answerPermissions(0, 0, 0)
        assertEquals(listOf(true), granted)
        runStartedService().destroy()

        val denied = dart.call("sms", "startSmsListener")
        // An empty result list, as from a cancelled dialog, counts as a denial, and no service is
        // started.
        dart.answerPermissions() // a cancelled dialog
        assertEquals(listOf("error PERMISSION_DENIED"), denied)
        assertEquals(null, shadowOf(app).nextStartedService)
    }

    @Test
    fun receivedSmsReachesTheDartSideAsOneMessage() {
        val dart = DartSide()
        val service = Robolectric.buildService(SmsListenerService::class.java).create()
        // Two PDU hex strings are turned into bytes two hex digits at a time; the assertions
        // expect them to arrive as one call with a single joined body.
        val pdus = listOf("00040B915155214365F700006221614103000006C8329BFD0601", "00217BDC8E8A78B54EED50846B4B0585C1096B7948F5BA09D7")
            .map { hex -> ByteArray(hex.length / 2) { hex.substring(2 * it, 2 * it + 2).toInt(16).toByte() } }
        app.sendBroadcast(Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtra("pdus", pdus.toTypedArray<Any>()).putExtra("format", "3gpp"))
        // The receiver runs on the main looper, so the looper must be idled before checking what
        // arrived.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("onSmsReceived", dart.received.single().method)
        assertEquals(mapOf("sender" to "+15551234567", "body" to "Hello world", "timestamp" to 1797431400000L), dart.received.single().arguments)
        service.destroy()
    }

    @Test
    fun notificationListenerSettingAndDefaultSmsAppNotifications() {
        val dart = DartSide()
        val listener = ComponentName(app, SmsNotificationListener::class.java).flattenToString()
        // The listener is expected to count as enabled only when its flattened component name
        // appears in the colon-separated setting.
        for ((setting, enabled) in listOf("a/.B:$listener" to true, "a/.B" to false)) {
            Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners", setting)
            assertEquals(listOf(enabled), dart.call("sms", "isNotificationListenerEnabled"))
        }
        assertEquals(listOf(true), dart.call("sms", "openNotificationListenerSettings"))
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(dart.activity).nextStartedActivity.action)

        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.sms")
        val service = Robolectric.buildService(SmsNotificationListener::class.java).create().get()
        val notification = Notification.Builder(app, "c").setContentTitle("+1 555").setContentText("Code 1234").build()
        // Only the notification from the package set as default SMS app is forwarded, so exactly
        // one call arrives, carrying title, text and post time 42.
        for (pkg in listOf("com.chat", "com.sms")) {
            service.onNotificationPosted(StatusBarNotification(pkg, pkg, 1, null, 0, 0, notification, Process.myUserHandle(), null, 42L))
        }
        assertEquals(mapOf("sender" to "+1 555", "body" to "Code 1234", "timestamp" to 42L), dart.received.single().arguments)
    }
}
