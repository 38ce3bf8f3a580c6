// Stand-in for AndroidX core's ActivityCompat, which no registry here serves; the framework does the work.
package f;

import android.app.Activity;

public final class c_2 {
    private c_2() {
    }

    /** Asks the system for permissions; the answer comes to the activity's onRequestPermissionsResult. */
    public static void d(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
