// Stand-in for the Flutter engine's Dart executor: the Dart UI can't be had here.
package io.flutter.embedding.engine.dart

import io.flutter.plugin.common.BinaryMessenger

class DartExecutor {
    val binaryMessenger = BinaryMessenger()
}
