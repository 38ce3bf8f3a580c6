/*
 * Launches MainActivity, runs a fixed list of channel.method calls against it and prints each
 * reply, then prints every call the Dart side received. It asserts nothing.
 */
package ca.belnonix.mobile

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start: launches MainActivity and plays a short Dart side against its three channels. */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun run() {
        val dart = DartSide()
        for (call in ("permissions.checkSmsPermission permissions.checkCallLogPermission sms.isSmsListenerRunning " +
                "sms.getStoredSmsResults sms.testSmsReceiver sms.getDiagnostics call_log.getCallLog").split(" ")) {
            // Each entry splits at its dot, so sms.getDiagnostics gives channel sms and method
            // getDiagnostics.
            val (channel, method) = call.split(".")
            println("$call -> ${dart.call(channel, method)}")
        }
        dart.received.forEach { println("Dart side received ${it.method}: ${it.arguments}") }
    }
}
