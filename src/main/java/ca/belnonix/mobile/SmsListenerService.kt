/*
 * Runs as a foreground service that, between onCreate and onDestroy, listens for the SMS-received
 * broadcast and forwards each message through the channel in SmsChannelHolder as an onSmsReceived
 * call with sender, body and timestamp. onCreate posts the foreground notification, registers the
 * receiver and sets the running flag. onDestroy unregisters the receiver and clears the flag,
 * which isRunning reports. When no channel is set, received messages are dropped without error.
 */
package ca.belnonix.mobile

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import android.provider.Telephony
import phone.SmsChannelHolder

/** Foreground service that, while it runs, hands each received SMS to the Flutter side as onSmsReceived. */
class SmsListenerService : Service() {

    companion object {
        private const val NOTIFICATION_CHANNEL_ID = "sms_listener"
        private const val NOTIFICATION_ID = 1

        /**
         * Volatile so that a flag written in the lifecycle callbacks is seen at once by any thread
         * calling isRunning.
         */
        @Volatile
        private var running = false

        fun isRunning(): Boolean = running
    }

    private val smsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val messages = Telephony.Sms.Intents.getMessagesFromIntent(intent)
            // A broadcast that yields no messages is dropped, so messages[0] below is always in
            // range.
            if (messages.isNullOrEmpty()) return
            // A message in several parts arrives as several PDUs, joined into one body.
            SmsChannelHolder.channel?.invokeMethod("onSmsReceived", mapOf(
                "sender" to messages[0].displayOriginatingAddress,
                "body" to messages.joinToString("") { it.displayMessageBody ?: "" },
                "timestamp" to messages[0].timestampMillis
            ))
        }
    }

    override fun onCreate() {
        super.onCreate()
        // From Android O on, a notification must name a channel, so the channel is created before
        // the builder that uses its id.
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java)?.createNotificationChannel(
                NotificationChannel(NOTIFICATION_CHANNEL_ID, "SMS", NotificationManager.IMPORTANCE_LOW)
            )
            Notification.Builder(this, NOTIFICATION_CHANNEL_ID)
        } else {
            Notification.Builder(this)
        }
        val notification = builder
            .setSmallIcon(android.R.drawable.sym_action_chat)
            .setContentTitle("Analyse des SMS active")
            .build()
        // Uses the same NOTIFICATION_ID each time, so a restarted service replaces its
        // notification rather than adding one.
        startForeground(NOTIFICATION_ID, notification)
        registerReceiver(smsReceiver, IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION))
        running = true
    }

    override fun onDestroy() {
        // Undoes the registration made in onCreate; otherwise the receiver would stay registered
        // past the service's end.
        unregisterReceiver(smsReceiver)
        running = false
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
