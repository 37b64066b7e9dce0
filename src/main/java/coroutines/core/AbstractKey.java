/*
 * Key that can stand for a base key. isSubKey matches this key itself or the root of its base-key
 * chain, and tryCast narrows an element by calling the supplied safeCast function.
 */
package coroutines.core;

import functions.Function1;
import runtime.Checks;

public abstract class AbstractKey implements CoroutineContext.Key {
    private final Function1 safeCast;
    private final CoroutineContext.Key topKey;

    public AbstractKey(CoroutineContext.Key baseKey, Function1 safeCast) {
        Checks.checkNotNullParameter(baseKey, "baseKey");
        Checks.checkNotNullParameter(safeCast, "safeCast");
        this.safeCast = safeCast;
        // Chains collapse to their root. For example, if key A is built on base B and C is built
        // on A, then both A and C store B, and C.isSubKey(A) is false while C.isSubKey(B) is true.
        this.topKey = (baseKey instanceof AbstractKey) ?
                      ((AbstractKey)baseKey).topKey :
                      baseKey;
    }

    public final boolean isSubKey(CoroutineContext.Key key) {
        Checks.checkNotNullParameter(key, "key");
        return key == this || this.topKey == key;
    }

    public final CoroutineContext.Element tryCast(CoroutineContext.Element element) {
        Checks.checkNotNullParameter(element, "element");
        return (CoroutineContext.Element) this.safeCast.invoke(element);
    }
}
