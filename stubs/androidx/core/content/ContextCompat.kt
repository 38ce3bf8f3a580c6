// Stand-in for AndroidX core's ContextCompat, which no registry here serves; the framework does the work.
package androidx.core.content

import android.content.Context
import android.os.Process

object ContextCompat {
    fun checkSelfPermission(context: Context, permission: String): Int =
        context.checkPermission(permission, Process.myPid(), Process.myUid())
}
