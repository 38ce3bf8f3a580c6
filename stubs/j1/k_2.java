// Stand-in for Flutter's method channel: the Dart side it talks to can't be had here.
package j1;

public class k_2 {
    private final BinaryMessenger messenger;
    private final String name;

    public k_2(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void e(c_2 handler) {
        messenger.setAppHandler(name, handler);
    }

    public void c(String method, Object arguments) {
        messenger.invokeDart(name, new j_2(method, arguments));
    }

    /** Handles a call from the Dart side. */
    public interface c_2 {
        void a(j_2 call, d_2 result);
    }

    /** The reply to a call: a success, not implemented, or an error. */
    public interface d_2 {
        void a(Object result);

        void b();

        void c(String errorCode, String errorMessage, Object errorDetails);
    }
}
