/*
 * of returns its argument unchanged; the private constructor rules out instances.
 */
package base;

/**
 * The outcome handed to Continuation.resumeWith. A successful outcome is the value itself.
 */
public final class Result {
    private Result() {
    }

    public static Object of(Object value) {
        return value;
    }
}
