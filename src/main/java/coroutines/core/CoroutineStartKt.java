package coroutines.core;

import base.Result;
import base.Unit;
import functions.Function2;
import intrinsics.CoroutineIntrinsics;
import runtime.Checks;

public abstract class CoroutineStartKt {
    public static final void startCoroutine(Function2 block,
                                            Object receiver,
                                            Continuation continuation
    ) {
        Checks.checkNotNullParameter(block, "<this>");
        Checks.checkNotNullParameter(continuation, "completion");
        // Wraps block with its receiver and completion, then passes it through the context's
        // interceptor.
        Continuation completion = CoroutineIntrinsics.intercepted(CoroutineIntrinsics.createCoroutineUnintercepted(
                block,
                receiver,
                continuation
        ));
        Result.Companion companion = Result.COMPANION;
        // Resuming with Unit starts the body. Its outcome goes to continuation.
        completion.resumeWith(Result.of(
                Unit.INSTANCE
        ));
    }
}
