package phone

import j1.k_2

/** Holds the SMS channel that MainActivity sets, for the parts that hand messages to the Flutter side. */
object SmsChannelHolder {
    var channel: k_2? = null
}
