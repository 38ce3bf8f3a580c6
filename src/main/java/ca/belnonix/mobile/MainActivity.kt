/*
 * Connects a Flutter UI to Android SMS, call log and permission features through three method
 * channels that configureFlutterEngine registers. Each channel's handler is a companion function
 * that receives the activity. Replies that need a runtime permission dialog are parked in the
 * activity's fields and answered later in onRequestPermissionsResult, which then clears them. The
 * SMS channel is also stored in SmsChannelHolder so code outside the activity can send events to
 * Dart. Handlers exist only after configureFlutterEngine has run.
 */
package ca.belnonix.mobile

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Telephony
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import phone.CallLogReader
import phone.SmsChannelHolder

class MainActivity : FlutterActivity() {
    /**
     * Pending SMS permission replies. A list lets several Dart calls made while one dialog is open
     * share that dialog's outcome.
     */
    private val smsResults = mutableListOf<MethodChannel.Result>()
    /**
     * Reply for a getCallLog call that is waiting on the call log dialog; it is answered with
     * records when the permission is granted.
     */
    private var callLogResult: MethodChannel.Result? = null
    /**
     * Reply for requestCallLogPermission that is waiting on the same dialog; it is answered with
     * true or PERMISSION_DENIED.
     */
    private var callLogPermissionResult: MethodChannel.Result? = null

    companion object {
        /**
         * Dispatches SMS channel methods by name. Most answer at once, but startSmsListener
         * without permission defers its reply to the permission callback. smsChannel is passed in
         * so testSmsReceiver can call back into Dart on the same channel.
         */
        private fun handleSmsCall(
            activity: MainActivity,
            smsChannel: MethodChannel,
            call: MethodCall,
            result: MethodChannel.Result
        ) {
            val method = call.method
            Log.d("AcmeMainActivity", "SMS channel method: $method")
            if (method != null) {
                when (method) {
                    "isSmsListenerRunning" -> {
                        result.success(SmsListenerService.isRunning())
                    }
                    "startSmsListener" -> {
                        // Only RECEIVE_SMS and READ_SMS are checked here; POST_NOTIFICATIONS
                        // matters only when the dialog path is taken.
                        if (activity.hasSmsPermission()) {
                            activity.startSmsListenerService()
                            result.success(true)
                        } else {
                            // The reply waits for onRequestPermissionsResult.
                            activity.requestSmsPermissions(result)
                        }
                    }
                    "stopSmsListener" -> {
                        val stopIntent = Intent(activity, SmsListenerService::class.java)
                        activity.stopService(stopIntent)
                        // Answers true whether or not the service was running.
                        result.success(true)
                    }
                    "getStoredSmsResults" -> {
                        // Return stored analyzed SMS results
                        try {
                            // A missing key yields "[]", which gives an empty list rather than an
                            // error.
                            val prefs = activity.getSharedPreferences("belnonix_sms_results", Context.MODE_PRIVATE)
                            val resultsJson = prefs.getString("analyzed_sms", "[]") ?: "[]"
                            val jsonArray = org.json.JSONArray(resultsJson)
                            val results = mutableListOf<Map<String, Any?>>()
                            for (i in 0 until jsonArray.length()) {
                                // getJSONObject throws if an element is not an object; the catch
                                // below then turns the whole answer into an empty list.
                                val obj = jsonArray.getJSONObject(i)
                                // The opt getters fill missing fields with defaults: an empty
                                // string, 0 for timestamp, and -1 for risk_score, so an unscored
                                // entry differs from a real score of 0.
                                results.add(mapOf(
                                    "sender" to obj.optString("sender"),
                                    "body" to obj.optString("body"),
                                    "timestamp" to obj.optLong("timestamp"),
                                    "risk_level" to obj.optString("risk_level"),
                                    "risk_score" to obj.optInt("risk_score", -1),
                                    "scan_id" to obj.optString("scan_id")
                                ))
                            }
                            result.success(results)
                        } catch (e: Exception) {
                            // A corrupt stored value and an empty store both reach Dart as an
                            // empty list.
                            result.success(emptyList<Map<String, Any?>>())
                        }
                    }
                    // ---- DIAGNOSTIC TOOLS ----
                    "testSmsReceiver" -> {
                        // Simulate an incoming SMS to test the entire pipeline
                        Log.d("AcmeMainActivity", "testSmsReceiver called - simulating SMS")
                        // Fake message with sender, body and timestamp keys, handed to Dart's
                        // onSmsReceived handler.
                        val testMap = HashMap<String, Any?>()
                        testMap["sender"] = "+1555TEST"
                        testMap["body"] = "Ceci est un SMS de test Acme pour verifier le pipeline."
                        testMap["timestamp"] = System.currentTimeMillis()
                        try {
                            // invokeMethod is called without a result callback, so success here
                            // means the message was sent, not that Dart handled it.
                            smsChannel.invokeMethod("onSmsReceived", testMap)
                            Log.d("AcmeMainActivity", "Test SMS sent to Flutter successfully")
                            result.success(true)
                        } catch (e: Exception) {
                            Log.e("AcmeMainActivity", "Test SMS failed: ${e.message}", e)
                            result.error("TEST_FAILED", e.message, null)
                        }
                    }
                    "isNotificationListenerEnabled" -> {
                        result.success(activity.isNotificationListenerEnabled())
                    }
                    "getDiagnostics" -> {
                        // Snapshot of service, channel, permission and device state for
                        // troubleshooting from the Dart side.
                        val diag = HashMap<String, Any?>()
                        diag["service_running"] = SmsListenerService.isRunning()
                        // True once configureFlutterEngine has stored the channel in the holder.
                        diag["channel_set"] = SmsChannelHolder.channel != null
                        diag["has_receive_sms"] = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED
                        diag["has_read_sms"] = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED
                        // POST_NOTIFICATIONS is a runtime permission only from API 33, so earlier
                        // versions report true.
                        diag["has_notification"] = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
                        } else true
                        diag["android_version"] = Build.VERSION.SDK_INT
                        diag["manufacturer"] = Build.MANUFACTURER
                        diag["model"] = Build.MODEL

                        // Try reading last SMS from inbox
                        var inboxRows = -1
                        var lastSms = ""
                        // inboxRows stays -1 if the query throws or returns a null cursor.
                        // Otherwise it holds the row count, which is at most 3 because of the
                        // LIMIT appended to the sort order.
                        try {
                            // Columns are read by index in projection order: 1 is address and 2 is
                            // body.
                            val cursor = activity.contentResolver.query(
                                Telephony.Sms.Inbox.CONTENT_URI,
                                arrayOf("_id", "address", "body", "date"),
                                null, null, "date DESC LIMIT 3"
                            )
                            if (cursor != null) {
                                // use closes the cursor even if reading throws.
                                cursor.use {
                                    inboxRows = cursor.count
                                    if (cursor.moveToFirst()) {
                                        val addr = cursor.getString(1) ?: "?"
                                        val body = cursor.getString(2) ?: ""
                                        // For example, an address "+15550100" and a 50-character
                                        // body give "+15550100: " followed by the first 30
                                        // characters.
                                        lastSms = "$addr: ${body.take(30)}"
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            // The error is reported in the preview field instead of failing the
                            // whole diagnostics call.
                            lastSms = "ERREUR: ${e.message}"
                        }
                        diag["inbox_readable_count"] = inboxRows
                        diag["last_sms_preview"] = lastSms

                        // Notification listener enabled?
                        diag["notif_listener_enabled"] = activity.isNotificationListenerEnabled()

                        // The SMS preview is left out of the log
                        Log.d("AcmeMainActivity", "Diagnostics: ${diag.filterKeys { it != "last_sms_preview" }}")
                        // The preview is still part of the map returned to Dart; only the logged
                        // copy omits it.
                        result.success(diag)
                    }
                    "openNotificationListenerSettings" -> {
                        // True means the settings screen was launched, not that the user enabled
                        // anything.
                        val intent = Intent(android.provider.Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
                        activity.startActivity(intent)
                        result.success(true)
                    }
                    else -> result.notImplemented()
                }
            } else {
                result.notImplemented()
            }
        }

        /**
         * Answers getCallLog. The limit argument defaults to 100 when absent. If a dialog is
         * needed, the later reply comes from onRequestPermissionsResult, which reads 100 records.
         */
        private fun handleCallLogCall(activity: MainActivity, call: MethodCall, result: MethodChannel.Result) {
            if (call.method == "getCallLog") {
                if (activity.hasCallLogPermission()) {
                    val limit = call.argument<Int>("limit") ?: 100
                    val records = CallLogReader(activity).read(limit)
                    result.success(records)
                } else {
                    // Stored so the permission callback can answer it once the user decides.
                    activity.callLogResult = result
                    activity.requestCallLogPermission()
                }
            } else {
                result.notImplemented()
            }
        }

        /**
         * Check methods answer immediately. Request methods reply true if the permission is
         * already held, and otherwise defer to the dialog.
         */
        private fun handlePermissionCall(activity: MainActivity, call: MethodCall, result: MethodChannel.Result) {
            when (call.method) {
                "requestCallLogPermission" -> {
                    if (activity.hasCallLogPermission()) {
                        result.success(true)
                    } else {
                        activity.callLogPermissionResult = result
                        activity.requestCallLogPermission()
                    }
                }
                "checkCallLogPermission" -> {
                    result.success(activity.hasCallLogPermission())
                }
                "checkSmsPermission" -> {
                    result.success(activity.hasSmsPermission())
                }
                "requestSmsPermission" -> {
                    if (activity.hasSmsPermission()) {
                        result.success(true)
                    } else {
                        // Shares smsResults with startSmsListener, so a granted dialog also starts
                        // the listener service for this request.
                        activity.requestSmsPermissions(result)
                    }
                }
                else -> result.notImplemented()
            }
        }
    }

    /**
     * Names must match the channel names used on the Dart side, or calls never reach these
     * handlers.
     */
    private val smsChannelName = "ca.belnonix.mobile/sms"
    private val callLogChannelName = "ca.belnonix.mobile/call_log"
    private val permissionsChannelName = "ca.belnonix.mobile/permissions"

    /**
     * Request codes tell onRequestPermissionsResult which dialog is answering.
     */
    private val PERMISSION_REQUEST_SMS = 1001
    private val PERMISSION_REQUEST_CALL_LOG = 1002

    private fun hasCallLogPermission(): Boolean {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) ==
            PackageManager.PERMISSION_GRANTED
    }

    private fun requestCallLogPermission() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.READ_CALL_LOG),
            PERMISSION_REQUEST_CALL_LOG
        )
    }

    /**
     * Both permissions must be held; either one missing counts as no permission.
     */
    private fun hasSmsPermission(): Boolean {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED &&
               ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Reads the secure setting that lists enabled listener components as flattened names. A null
     * value means none are enabled.
     */
    private fun isNotificationListenerEnabled(): Boolean {
        val flat = android.provider.Settings.Secure.getString(
            contentResolver, "enabled_notification_listeners"
        ) ?: return false
        val expected = android.content.ComponentName(
            this, SmsNotificationListener::class.java
        ).flattenToString()
        // Substring match of this app's flattened SmsNotificationListener component name.
        return flat.contains(expected)
    }

    private fun requestSmsPermissions(result: MethodChannel.Result) {
        // The callback answers every pending SMS result, so the dialog is asked for once.
        smsResults.add(result)
        // A dialog was already requested for an earlier pending reply; this one waits for the same
        // callback.
        if (smsResults.size > 1) return
        val permissions = mutableListOf(
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS
        )
        // The notification permission exists only from API 33, so older versions are not asked for
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.POST_NOTIFICATIONS)
        }
        ActivityCompat.requestPermissions(this, permissions.toTypedArray(), PERMISSION_REQUEST_SMS)
    }

    private fun startSmsListenerService() {
        val intent = Intent(this, SmsListenerService::class.java)
        // From API 26, a service started this way must promote itself with startForeground shortly
        // after starting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent)
        } else {
            startService(intent)
        }
        Log.d("AcmeMainActivity", "SMS service started")
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        // The super call runs the base Flutter engine setup before the channels are registered.
        super.configureFlutterEngine(flutterEngine)

        Log.d("AcmeMainActivity", "configureFlutterEngine called")

        val smsChannel = MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            smsChannelName
        )
        // Store channel for BroadcastReceiver
        SmsChannelHolder.channel = smsChannel
        Log.d("AcmeMainActivity", "SmsReceiver.channel set")
        // Each handler captures this activity so deferred replies can be stored on it.
        smsChannel.setMethodCallHandler { call, result ->
            handleSmsCall(this, smsChannel, call, result)
        }

        // Call Log channel
        val callLogChannel = MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            callLogChannelName
        )
        callLogChannel.setMethodCallHandler { call, result ->
            handleCallLogCall(this, call, result)
        }

        // Permissions channel
        val permissionsChannel = MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            permissionsChannelName
        )
        permissionsChannel.setMethodCallHandler { call, result ->
            handlePermissionCall(this, call, result)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Every entry must be granted, and an empty array, as after a cancelled dialog, counts
        // as denied. On API 33 and later this includes POST_NOTIFICATIONS, so refusing
        // notifications also keeps the SMS listener from starting.
        val isGranted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }

        // Answers every pending SMS reply with the same outcome, then clears the list.
        if (requestCode == PERMISSION_REQUEST_SMS) {
            if (isGranted) {
                startSmsListenerService()
                smsResults.forEach { it.success(true) }
            } else {
                smsResults.forEach { it.error("PERMISSION_DENIED", "SMS permissions denied", null) }
            }
            // An empty list lets the next requestSmsPermissions open a new dialog, since it only
            // asks when it holds the sole entry.
            smsResults.clear()
        } else if (requestCode == PERMISSION_REQUEST_CALL_LOG) {
            // Only entry 0 is checked because this dialog requests READ_CALL_LOG alone.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                val records = CallLogReader(this).read(100)
                // Either reply may be null, so each is answered only if it was pending.
                callLogResult?.success(records)
                callLogPermissionResult?.success(true)
            } else {
                callLogResult?.error("PERMISSION_DENIED", "Call log permission denied", null)
                callLogPermissionResult?.error("PERMISSION_DENIED", "Call log permission denied", null)
            }
            // Cleared for the same reason as smsResults above.
            callLogResult = null
            // Clearing the field keeps a later callback from answering an old reply a second time.
            callLogPermissionResult = null
        }
    }
}
