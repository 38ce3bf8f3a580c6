package phone

import io.flutter.plugin.common.MethodChannel

/** Holds the SMS channel that MainActivity sets, for the parts that hand messages to the Flutter side. */
object SmsChannelHolder {
    var channel: MethodChannel? = null
}
