// Stand-in for AndroidX core's ContextCompat, which no registry here serves; the framework does the work.
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public final class b_2 {
    private b_2() {
    }

    /** Checks whether this process holds a permission. */
    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
