// Stand-in for the Flutter engine: the engine and its Dart UI can't be had here.
package io.flutter.embedding.engine

import io.flutter.embedding.engine.dart.DartExecutor

class FlutterEngine {
    val dartExecutor = DartExecutor()
}
