/*
 * Starts suspendable blocks without a dispatcher. createCoroutineUnintercepted wraps a block and
 * its completion in a continuation that runs the block when resumed. intercepted returns that
 * continuation unchanged, so resuming it runs the block on the resuming thread.
 */
package intrinsics;

import base.Result;
import coroutines.core.Continuation;
import coroutines.core.CoroutineContext;
import functions.Function2;
import runtime.Checks;

public final class CoroutineIntrinsics {
    /**
     * Returned by a block that suspended. The block keeps the completion it was given and resumes
     * it itself later.
     */
    public static final Object COROUTINE_SUSPENDED = new Object();

    private CoroutineIntrinsics() {
    }

    /**
     * A continuation that, once resumed, calls block with receiver and completion, and hands the
     * block's result to completion unless the block returned COROUTINE_SUSPENDED.
     */
    public static Continuation createCoroutineUnintercepted(final Function2 block,
                                                            final Object receiver,
                                                            final Continuation completion) {
        Checks.checkNotNullParameter(block, "block");
        Checks.checkNotNullParameter(completion, "completion");
        return new Continuation() {
            @Override
            public void resumeWith(Object result) {
                // The block receives the completion itself, which is how a suspended block can
                // resume it later.
                Object outcome = block.invoke(receiver, completion);
                // A suspended block's completion is left alone here so that it is not resumed
                // twice.
                if (outcome != COROUTINE_SUSPENDED) {
                    completion.resumeWith(Result.of(outcome));
                }
            }

            @Override
            public CoroutineContext getContext() {
                // The wrapper shares the completion's context, so elements set there are visible
                // to the block's continuation.
                return completion.getContext();
            }
        };
    }

    /**
     * No context element here intercepts continuations, so the continuation runs as it is.
     */
    public static Continuation intercepted(Continuation continuation) {
        Checks.checkNotNullParameter(continuation, "continuation");
        return continuation;
    }
}
