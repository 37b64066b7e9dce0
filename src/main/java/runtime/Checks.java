/*
 * Fails fast on a null parameter, with a message such as "Parameter app must not be null" for
 * paramName "app".
 */
package runtime;

public final class Checks {
    private Checks() {
    }

    /**
     * Throws NullPointerException, naming the parameter, when value is null.
     */
    public static void checkNotNullParameter(Object value, String paramName) {
        if (value == null) {
            throw new NullPointerException("Parameter " + paramName + " must not be null");
        }
    }
}
