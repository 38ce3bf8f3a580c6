// Stand-in for Flutter's binary messenger: carries method calls between the app and the Dart side,
// which can't be had here. No codec: values pass as they are.
package j1;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/** Dispatches by channel name, to the app's handlers one way and the Dart side's listeners the other. */
public class BinaryMessenger {
    private final Map<String, k_2.c_2> appHandlers = new HashMap<>();
    private final Map<String, Consumer<j_2>> dartListeners = new HashMap<>();

    void setAppHandler(String channel, k_2.c_2 handler) {
        appHandlers.put(channel, handler);
    }

    void invokeDart(String channel, j_2 call) {
        Consumer<j_2> listener = dartListeners.get(channel);
        if (listener != null) {
            listener.accept(call);
        }
    }

    /** The Dart side calls a method on a channel; the channel's handler answers through reply. */
    public void send(String channel, j_2 call, k_2.d_2 reply) {
        appHandlers.get(channel).a(call, reply);
    }

    /** The Dart side listens for what the app invokes on a channel. */
    public void listen(String channel, Consumer<j_2> listener) {
        dartListeners.put(channel, listener);
    }
}
