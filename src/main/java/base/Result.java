package base;

/**
 * The outcome handed to Continuation.resumeWith. A successful outcome is the value itself.
 */
public final class Result {
    public static final Companion COMPANION = new Companion();

    private Result() {
    }

    public static Object of(Object value) {
        return value;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
