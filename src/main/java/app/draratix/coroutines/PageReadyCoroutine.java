/*
 * A suspend lambda bound to one DraraTixBaseViewController that logs "pageReady received" and then
 * calls n on the controller's g with the controller's i. invoke builds a fresh instance on the
 * same controller and runs the body at once with Unit. Because nothing in the body suspends, the
 * call returns Unit directly.
 */
package app.draratix.coroutines;

import com.draratix.android.sdk.activity.DraraTixBaseViewController;
import com.draratix.android.sdk.utility.DraraTixLog;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.draratix.android.sdk.activity.DraraTixBaseViewController$pageReady$1", f = "DraraTixBaseViewController.kt", l = {}, m = "invokeSuspend")
public final class PageReadyCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    // Read each time the body runs, so g and i are taken as they are at that moment, not as they
    // were when the lambda was made.
    public final DraraTixBaseViewController controller;

    public PageReadyCoroutine(DraraTixBaseViewController controller, Continuation<? super PageReadyCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.controller = controller;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new PageReadyCoroutine(controller, (Continuation) continuation);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        return new PageReadyCoroutine(controller, continuation).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failed result passed in is rethrown here, before the log line or the call on g.
        ResultKt.throwOnFailure(obj);
        DraraTixLog.d("pageReady received");
        controller.g.n(controller.i);
        return Unit.INSTANCE;
    }
}
