package ca.belnonix.mobile

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES
import android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Plays the Dart side against a launched MainActivity and records what the app sends it. */
class DartSide {
    val activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val messenger = activity.flutterEngine.dartExecutor.binaryMessenger
    val received = mutableListOf<MethodCall>()

    init {
        messenger.listen("ca.belnonix.mobile/sms") { received.add(it) }
    }

    /** Calls a method on a channel; its replies gather in the list returned. */
    fun call(channel: String, method: String, arguments: Any? = null): List<Any?> {
        val replies = mutableListOf<Any?>()
        messenger.send("ca.belnonix.mobile/$channel", MethodCall(method, arguments), object : MethodChannel.Result {
            override fun success(result: Any?) { replies.add(result) }
            override fun notImplemented() { replies.add("notImplemented") }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { replies.add("error $errorCode") }
        })
        return replies
    }

    /** Answers the pending permission request as the system does. */
    fun answerPermissions(vararg grantResults: Int) {
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent()
            .putExtra(EXTRA_REQUEST_PERMISSIONS_NAMES, request.getStringArrayExtra(EXTRA_REQUEST_PERMISSIONS_NAMES))
            .putExtra(EXTRA_REQUEST_PERMISSIONS_RESULTS, grantResults))
    }
}
