// Stand-in for Flutter's binary messenger: carries method calls between the app and the Dart side,
// which can't be had here. No codec: values pass as they are.
package io.flutter.plugin.common

/** Dispatches by channel name, to the app's handlers one way and the Dart side's listeners the other. */
class BinaryMessenger {
    private val appHandlers = HashMap<String, MethodChannel.MethodCallHandler>()
    private val dartListeners = HashMap<String, (MethodCall) -> Unit>()

    internal fun setAppHandler(channel: String, handler: MethodChannel.MethodCallHandler) {
        appHandlers[channel] = handler
    }

    internal fun invokeDart(channel: String, call: MethodCall) {
        dartListeners[channel]?.invoke(call)
    }

    /** The Dart side calls a method on a channel; the channel's handler answers through reply. */
    fun send(channel: String, call: MethodCall, reply: MethodChannel.Result) {
        appHandlers.getValue(channel).onMethodCall(call, reply)
    }

    /** The Dart side listens for what the app invokes on a channel. */
    fun listen(channel: String, listener: (MethodCall) -> Unit) {
        dartListeners[channel] = listener
    }
}
