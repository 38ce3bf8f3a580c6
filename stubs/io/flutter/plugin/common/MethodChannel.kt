// Stand-in for Flutter's method channel: the Dart side it talks to can't be had here.
package io.flutter.plugin.common

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {

    fun setMethodCallHandler(handler: MethodCallHandler) {
        messenger.setAppHandler(name, handler)
    }

    fun invokeMethod(method: String, arguments: Any?) {
        messenger.invokeDart(name, MethodCall(method, arguments))
    }

    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    interface Result {
        fun success(result: Any?)

        fun notImplemented()

        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
    }
}
