/*
 * Starts a coroutine for a two-argument block with a receiver, and sends its final outcome to the
 * completion continuation.
 */
package coroutines.core;

import base.Result;
import base.Unit;
import functions.Function2;
import intrinsics.CoroutineIntrinsics;
import runtime.Checks;

public abstract class CoroutineStartKt {
    public static final void startCoroutine(Function2 block,
                                            Object receiver,
                                            Continuation completion
    ) {
        Checks.checkNotNullParameter(block, "<this>");
        Checks.checkNotNullParameter(completion, "completion");
        // The coroutine is created uninterceptedly and then intercepted, so any interceptor in the
        // completion's context decides where the first resume runs.
        Continuation coroutine = CoroutineIntrinsics.intercepted(CoroutineIntrinsics.createCoroutineUnintercepted(
                block,
                receiver,
                completion
        ));
        // Resuming with Unit starts the body. Its outcome goes to completion.
        coroutine.resumeWith(Result.of(
                Unit.INSTANCE
        ));
    }
}
