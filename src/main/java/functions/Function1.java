/*
 * Untyped one-argument callback: its argument and result are plain Objects that callers cast.
 */
package functions;

/**
 * A function of one argument.
 */
public interface Function1 {
    Object invoke(Object p1);
}
