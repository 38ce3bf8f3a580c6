// Stand-in for the Flutter engine: the engine and its Dart UI can't be had here.
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartExecutor;

public class a_2 {
    private final DartExecutor dartExecutor = new DartExecutor();

    public DartExecutor j() {
        return dartExecutor;
    }
}
