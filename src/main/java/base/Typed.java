package base;

/** Carries the type argument T of what implements it. */
public interface Typed<T> {
}
