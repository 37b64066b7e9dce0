/*
 * Tests CoroutineStartKt.startCoroutine, which calls a two-argument block with the given receiver
 * and passes the block's result to the completion's resumeWith. When the block returns
 * COROUTINE_SUSPENDED, nothing is passed on. The completion appends each value it receives to
 * delivered, which every test inspects afterwards.
 */
package coroutines.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import functions.Function2;
import intrinsics.CoroutineIntrinsics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class CoroutineStartKtTest {
    /**
     * JUnit creates a new test instance for each test method, so every test starts with an empty
     * list.
     */
    private final List<Object> delivered = new ArrayList<>();
    private final Continuation completion = new Continuation() {
        @Override
        public void resumeWith(Object obj) {
            delivered.add(obj);
        }

        @Override
        public CoroutineContext getContext() {
            return EmptyCoroutineContext.INSTANCE;
        }
    };

    @Test
    public void startCoroutine_runsBlockWithReceiverAndDeliversResult() {
        CoroutineStartKt.startCoroutine(new Function2() {
            @Override
            public Object invoke(Object receiver, Object continuation) {
                return "hello " + receiver;
            }
        }, "world", completion);

        // Exactly one delivery is expected, carrying the block's result as it was returned; a
        // second delivery would also fail the list equality.
        assertEquals(Collections.singletonList("hello world"), delivered);
    }

    @Test
    public void startCoroutine_deliversNothingWhenBlockSuspends() {
        final boolean[] ran = {false};
        CoroutineStartKt.startCoroutine(new Function2() {
            @Override
            public Object invoke(Object receiver, Object continuation) {
                ran[0] = true;
                // startCoroutine must treat this marker as no result yet and deliver nothing to
                // the completion.
                return CoroutineIntrinsics.COROUTINE_SUSPENDED;
            }
        }, "world", completion);

        assertTrue(ran[0]);
        assertTrue(delivered.isEmpty());
    }

    @Test
    public void startCoroutine_rejectsNullBlockOrCompletion() {
        final boolean[] ran = {false};
        Function2 block = new Function2() {
            @Override
            public Object invoke(Object receiver, Object continuation) {
                ran[0] = true;
                return "done";
            }
        };
        try {
            CoroutineStartKt.startCoroutine(null, "world", completion);
            fail("null block accepted");
        } catch (NullPointerException expected) {
        }
        try {
            CoroutineStartKt.startCoroutine(block, "world", null);
            fail("null completion accepted");
        } catch (NullPointerException expected) {
        }
        // Both null checks must fire before the block runs and before anything is delivered.
        assertFalse(ran[0]);
        assertTrue(delivered.isEmpty());
    }
}
