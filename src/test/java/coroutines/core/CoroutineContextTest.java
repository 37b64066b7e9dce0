/*
 * Tests how coroutine contexts compose. EmptyCoroutineContext acts as the identity, plus joins
 * elements, minusKey removes them and fold walks them from left to right. AbstractKey builds
 * sub-keys on a root key: a sub-key finds an element stored under that root only when the
 * sub-key's cast function returns the element. The elements are small AbstractContextElement
 * subclasses. names() turns a context into a bracketed string, so the tests can check element
 * order.
 */
package coroutines.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import functions.Function1;
import functions.Function2;

import org.junit.Test;

public class CoroutineContextTest {
    /**
     * Each key is a separate anonymous instance, so NAME, JOB and DISPATCHER are three distinct
     * objects.
     */
    private static final CoroutineContext.Key NAME = new CoroutineContext.Key() {
    };
    private static final CoroutineContext.Key JOB = new CoroutineContext.Key() {
    };
    private static final CoroutineContext.Key DISPATCHER = new CoroutineContext.Key() {
    };

    /** Finds only fast dispatchers, though they are stored under DISPATCHER. */
    private static final AbstractKey FAST = new AbstractKey(DISPATCHER, new Function1() {
        @Override
        public Object invoke(Object element) {
            // The cast returns the element itself for a FastDispatcher and null for anything else,
            // so a plain Dispatcher under DISPATCHER stays invisible to FAST.
            return element instanceof FastDispatcher ? element : null;
        }
    }) {
    };
    /** Based on FAST, so its root is DISPATCHER too. */
    private static final AbstractKey FASTEST = new AbstractKey(FAST, new Function1() {
        @Override
        public Object invoke(Object element) {
            // Uses the same cast as FAST; the sub-key test checks that a key built on another
            // sub-key still reaches the element stored under DISPATCHER.
            return element instanceof FastDispatcher ? element : null;
        }
    }) {
    };

    /**
     * The key is chosen per instance, so one class serves as both the NAME element and the JOB
     * element; value is what names() prints.
     */
    private static class Named extends AbstractContextElement {
        final String value;

        Named(CoroutineContext.Key key, String value) {
            super(key);
            this.value = value;
        }
    }

    /**
     * Every instance is stored under DISPATCHER, whatever its subclass.
     */
    private static class Dispatcher extends AbstractContextElement {
        Dispatcher() {
            super(DISPATCHER);
        }
    }

    /**
     * Inherits the DISPATCHER key, so only its type tells it apart from a plain Dispatcher, and
     * that type is what the FAST cast tests.
     */
    private static final class FastDispatcher extends Dispatcher {
    }

    /**
     * Folds from an empty string and wraps each value in brackets, so name.plus(job) gives
     * "[a][j]"; the cast to Named fails for any other kind of element.
     */
    private static String names(CoroutineContext context) {
        return (String) context.fold("", new Function2() {
            @Override
            public Object invoke(Object accumulated, Object element) {
                return accumulated + "[" + ((Named) element).value + "]";
            }
        });
    }

    @Test
    public void emptyContext_isTheIdentity() {
        CoroutineContext empty = EmptyCoroutineContext.INSTANCE;
        Named name = new Named(NAME, "a");

        // plus with the empty context on either side returns the other operand itself, not a new
        // context.
        assertSame(name, empty.plus(name));
        assertSame(name, name.plus(empty));
        // minusKey on the empty context returns that same instance, and get finds nothing.
        assertSame(empty, empty.minusKey(NAME));
        assertNull(empty.get(NAME));
        // fold must return the initial value without ever calling the operation, which throws if
        // it is reached.
        assertEquals("start", empty.fold("start", new Function2() {
            @Override
            public Object invoke(Object accumulated, Object element) {
                throw new AssertionError("called on an empty context");
            }
        }));
    }

    @Test
    public void plus_composesElementsAndReplacesSameKey() {
        Named name = new Named(NAME, "a");
        Named job = new Named(JOB, "j");
        // Elements with different keys combine into one context that holds both, in the order they
        // were added.
        CoroutineContext context = name.plus(job);

        assertSame(name, context.get(NAME));
        assertSame(job, context.get(JOB));
        assertEquals("[a][j]", names(context));

        Named renamed = new Named(NAME, "b");
        // A key that is already present drops the old element and appends the new one at the end,
        // so the order becomes [j][b] rather than [b][j].
        CoroutineContext replaced = context.plus(renamed);
        assertSame(renamed, replaced.get(NAME));
        assertEquals("[j][b]", names(replaced));
        // The left side stays as it was.
        assertSame(name, context.get(NAME));
    }

    @Test
    public void minusKey_removesOnlyThatKey() {
        Named name = new Named(NAME, "a");
        Named job = new Named(JOB, "j");
        CoroutineContext context = name.plus(job);

        // Removing one of two keys yields the other element itself, and removing an absent key
        // returns the context unchanged.
        assertSame(job, context.minusKey(NAME));
        assertSame(name, context.minusKey(JOB));
        assertSame(context, context.minusKey(DISPATCHER));
        // A single element minus its own key is the shared empty instance; minus any other key, it
        // is itself.
        assertSame(EmptyCoroutineContext.INSTANCE, name.minusKey(NAME));
        assertSame(name, name.minusKey(JOB));
        assertSame(EmptyCoroutineContext.INSTANCE, context.minusKey(NAME).minusKey(JOB));
    }

    @Test
    public void subKeys_findOnlyElementsTheirCastAccepts() {
        Named name = new Named(NAME, "a");
        FastDispatcher fast = new FastDispatcher();
        Dispatcher plain = new Dispatcher();

        CoroutineContext withFast = name.plus(fast);
        // The sub-keys find the fast dispatcher through the root key and their casts, and the root
        // key DISPATCHER finds it directly.
        assertSame(fast, withFast.get(FAST));
        assertSame(fast, withFast.get(FASTEST));
        assertSame(fast, withFast.get(DISPATCHER));
        // minusKey through a sub-key removes the matched element and leaves the Named element
        // alone.
        assertSame(name, withFast.minusKey(FAST));

        CoroutineContext withPlain = name.plus(plain);
        // The plain dispatcher sits under DISPATCHER but the cast rejects it, so both sub-keys
        // return null and minusKey(FAST) removes nothing.
        assertNull(withPlain.get(FAST));
        assertNull(withPlain.get(FASTEST));
        assertSame(plain, withPlain.get(DISPATCHER));
        assertSame(withPlain, withPlain.minusKey(FAST));

        // A fast dispatcher is stored under DISPATCHER, so it replaces a plain one.
        assertSame(fast, withPlain.plus(fast).get(DISPATCHER));
        // tryCast applies the cast function directly: null for a plain dispatcher, the element
        // itself for a fast one.
        assertNull(FAST.tryCast(plain));
        assertSame(fast, FAST.tryCast(fast));
    }

    @Test
    public void subKey_withBadCast_fails() {
        // This cast returns a String rather than an element, and get must reject it with
        // ClassCastException instead of handing it back.
        AbstractKey broken = new AbstractKey(DISPATCHER, new Function1() {
            @Override
            public Object invoke(Object element) {
                return "not an element";
            }
        }) {
        };
        try {
            new Dispatcher().get(broken);
            fail("a cast that returns no element was accepted");
        } catch (ClassCastException expected) {
        }
    }

    @Test
    public void nullParameters_areRejected() {
        Function1 cast = new Function1() {
            @Override
            public Object invoke(Object element) {
                return element;
            }
        };
        // Each entry passes null in exactly one parameter position, and every one must throw
        // NullPointerException.
        Runnable[] calls = {
                () -> new AbstractKey(null, cast) {
                },
                () -> new AbstractKey(DISPATCHER, null) {
                },
                () -> new Named(null, "a"),
                () -> FAST.isSubKey(null),
                () -> FAST.tryCast(null),
                () -> EmptyCoroutineContext.INSTANCE.get(null),
                () -> EmptyCoroutineContext.INSTANCE.plus(null),
                () -> EmptyCoroutineContext.INSTANCE.minusKey(null),
                () -> EmptyCoroutineContext.INSTANCE.fold("start", null),
        };
        // The index in the failure message shows which entry accepted null.
        for (int i = 0; i < calls.length; i++) {
            try {
                calls[i].run();
                fail("call " + i + " accepted null");
            } catch (NullPointerException expected) {
            }
        }
    }
}
