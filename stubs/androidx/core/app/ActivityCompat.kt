// Stand-in for AndroidX core's ActivityCompat, which no registry here serves; the framework does the work.
package androidx.core.app

import android.app.Activity

object ActivityCompat {
    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) {
        activity.requestPermissions(permissions, requestCode)
    }
}
