package ca.belnonix.mobile

import android.app.Notification
import android.provider.Telephony
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import phone.SmsChannelHolder

/**
 * Hands the notifications of the default SMS app to the Flutter side as onSmsReceived: the title as
 * sender, the text as body and the post time as timestamp.
 */
class SmsNotificationListener : NotificationListenerService() {

    override fun onNotificationPosted(sbn: StatusBarNotification) {
        if (sbn.packageName != Telephony.Sms.getDefaultSmsPackage(this)) return
        val extras = sbn.notification.extras
        SmsChannelHolder.channel?.invokeMethod("onSmsReceived", mapOf(
            "sender" to extras.getCharSequence(Notification.EXTRA_TITLE)?.toString(),
            "body" to extras.getCharSequence(Notification.EXTRA_TEXT)?.toString(),
            "timestamp" to sbn.postTime
        ))
    }
}
