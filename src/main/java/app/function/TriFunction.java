package app.function;

import base.Typed;

/** A function that takes three arguments and returns a result. */
public interface TriFunction<P1, P2, P3, R> extends Typed<R> {
    /**
     * Returns R, the same type argument this interface passes to Typed.
     */
    R apply(P1 first, P2 second, P3 third);
}
