/*
 * Stores a context as a chain of CombinedContext nodes whose left side is never empty. get
 * searches from the newest element back, fold runs from the oldest forward, and join and minusKey
 * rebuild the chain so each key appears at most once.
 */
package coroutines.core;

import functions.Function2;

/**
 * A context of two or more elements: the elements of left, then element.
 */
final class CombinedContext implements CoroutineContext {
    private final CoroutineContext left;
    private final CoroutineContext.Element element;

    CombinedContext(CoroutineContext left, CoroutineContext.Element element) {
        this.left = left;
        this.element = element;
    }

    /**
     * Adds the elements of added to base one by one, each replacing the element under its key.
     */
    static CoroutineContext join(CoroutineContext base, CoroutineContext added) {
        if (added == EmptyCoroutineContext.INSTANCE) {
            return base;
        }
        // For each added element, its key is removed from what has been built so far and the
        // element is appended. Example: base A, B plus B2 gives A, B2; base B plus B2 gives just
        // B2.
        return (CoroutineContext) added.fold(base, new Function2() {
            @Override
            public Object invoke(Object accumulated, Object next) {
                CoroutineContext.Element nextElement = (CoroutineContext.Element) next;
                CoroutineContext rest = ((CoroutineContext) accumulated).minusKey(nextElement.getKey());
                if (rest == EmptyCoroutineContext.INSTANCE) {
                    return nextElement;
                }
                return new CombinedContext(rest, nextElement);
            }
        });
    }

    @Override
    public CoroutineContext.Element get(CoroutineContext.Key key) {
        CoroutineContext.Element found = element.get(key);
        return found != null ? found : left.get(key);
    }

    @Override
    public Object fold(Object initial, Function2 operation) {
        return operation.invoke(left.fold(initial, operation), element);
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        return join(this, context);
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key key) {
        if (element.get(key) != null) {
            return left;
        }
        CoroutineContext newLeft = left.minusKey(key);
        // Returning this unchanged when nothing was removed lets callers detect that by reference,
        // as this check does for left.
        if (newLeft == left) {
            return this;
        }
        if (newLeft == EmptyCoroutineContext.INSTANCE) {
            return element;
        }
        return new CombinedContext(newLeft, element);
    }
}
