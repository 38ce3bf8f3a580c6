// Stand-in for Flutter's method call: the Dart side that sends it can't be had here.
package j1;

import java.util.Map;

public final class j_2 {
    public final String a;
    public final Object b;

    public j_2(String method, Object arguments) {
        this.a = method;
        this.b = arguments;
    }

    /** Reads one argument of a map of arguments, or null. */
    @SuppressWarnings("unchecked")
    public <T> T a(String key) {
        return b == null ? null : (T) ((Map<?, ?>) b).get(key);
    }
}
