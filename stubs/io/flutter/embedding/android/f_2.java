// Stand-in for the Flutter activity: the Flutter engine and its Dart UI can't be had here.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import io.flutter.embedding.engine.a_2;

public class f_2 extends Activity {
    private a_2 flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new a_2();
        E(flutterEngine);
    }

    public void E(a_2 flutterEngine) {
    }

    /** The engine created in onCreate, through which the Dart side talks to the app. */
    public a_2 getFlutterEngine() {
        return flutterEngine;
    }
}
