/*
 * Defines a keyed set of context elements. A single Element is itself a context, CombinedContext
 * chains elements, and DefaultImpls gives Element implementations one-element versions of get,
 * fold, plus and minusKey to delegate to.
 */
package coroutines.core;

import functions.Function2;

/**
 * A set of elements, at most one per key.
 */
public interface CoroutineContext {
    /**
     * The element under key, or null.
     */
    Element get(Key key);

    /**
     * Calls operation(accumulated, element) for each element from the oldest to the newest,
     * starting with initial.
     */
    Object fold(Object initial, Function2 operation);

    /**
     * This context with the elements of context added; an added element replaces the one under
     * the same key.
     */
    CoroutineContext plus(CoroutineContext context);

    /**
     * This context without the element under key.
     */
    CoroutineContext minusKey(Key key);

    /**
     * A marker; keys are matched by reference unless they are AbstractKeys.
     */
    interface Key {
    }

    /**
     * An element is a context that holds only itself.
     */
    interface Element extends CoroutineContext {
        Key getKey();

        final class DefaultImpls {
            private DefaultImpls() {
            }

            /**
             * An AbstractKey finds an element whose key is it or its root key, if its tryCast
             * accepts the element; any other key finds only the element with that very key.
             */
            public static Element get(Element element, Key key) {
                if (key instanceof AbstractKey) {
                    AbstractKey subKey = (AbstractKey) key;
                    return subKey.isSubKey(element.getKey()) ? subKey.tryCast(element) : null;
                }
                // Plain keys compare by reference, not by equals.
                return element.getKey() == key ? element : null;
            }

            /**
             * A lone element is a single fold step: operation(initial, element).
             */
            public static Object fold(Element element, Object initial, Function2 operation) {
                return operation.invoke(initial, element);
            }

            /**
             * Adding to a lone element goes through CombinedContext.join, so an element of context
             * with the same key replaces this one.
             */
            public static CoroutineContext plus(Element element, CoroutineContext context) {
                return CombinedContext.join(element, context);
            }

            public static CoroutineContext minusKey(Element element, Key key) {
                // Removal uses the same match as get, so an AbstractKey that accepts this element
                // removes it too; the result is the empty context, not null.
                return get(element, key) != null ? EmptyCoroutineContext.INSTANCE : element;
            }
        }
    }
}
