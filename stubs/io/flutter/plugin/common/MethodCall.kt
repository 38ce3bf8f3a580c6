// Stand-in for Flutter's method call: the Dart side that sends it can't be had here.
package io.flutter.plugin.common

class MethodCall(val method: String?, val arguments: Any?) {

    /** Reads one argument of a map of arguments, or null. */
    @Suppress("UNCHECKED_CAST")
    fun <T> argument(key: String): T? = (arguments as Map<*, *>?)?.get(key) as T?
}
