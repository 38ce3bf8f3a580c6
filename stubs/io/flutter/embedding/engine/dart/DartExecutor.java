// Stand-in for the Flutter engine's Dart executor: the Dart UI can't be had here.
package io.flutter.embedding.engine.dart;

import j1.BinaryMessenger;

public class DartExecutor {
    private final BinaryMessenger binaryMessenger = new BinaryMessenger();

    public BinaryMessenger l() {
        return binaryMessenger;
    }
}
