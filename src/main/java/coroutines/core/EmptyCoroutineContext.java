/*
 * Singleton context with no elements. get finds nothing, fold returns the initial value without
 * calling the operation, plus returns the other context, and minusKey returns this context itself.
 */
package coroutines.core;

import functions.Function2;
import runtime.Checks;

import java.io.Serializable;

public final class EmptyCoroutineContext implements CoroutineContext, Serializable {
    /**
     * Only this instance exists because the constructor is private. equals is not overridden, so
     * equality is identity with this object.
     */
    public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();

    @Override
    public CoroutineContext.Element get(CoroutineContext.Key key
    ) {
        Checks.checkNotNullParameter(key, "key");
        return null;
    }

    @Override
    public Object fold(
            Object initial,
            Function2 operation
    ) {
        Checks.checkNotNullParameter(operation, "operation");
        return initial;
    }

    @Override
    public CoroutineContext plus(
            CoroutineContext context
    ) {
        Checks.checkNotNullParameter(context, "context");
        // Empty is the identity for plus, so INSTANCE.plus(ctx) returns ctx itself.
        return context;
    }

    public int hashCode() {
        return 0;
    }

    private EmptyCoroutineContext() {
    }

    @Override
    public CoroutineContext minusKey(
            CoroutineContext.Key key
    ) {
        // The key is still checked for null, even though the result never depends on it.
        Checks.checkNotNullParameter(key, "key");
        return this;
    }

    public String toString() {
        return "EmptyCoroutineContext";
    }
}
