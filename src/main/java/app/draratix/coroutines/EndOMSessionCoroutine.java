/*
 * A suspend lambda bound to one DraraTixBaseViewController that logs "endOMSession" and then ends
 * the OmAdSession held in the controller's field j, if one is set. create and invoke each build a
 * fresh instance around the same controller and a new continuation, and invoke runs that
 * instance's body at once with Unit. Nothing in the body suspends, so the work finishes within
 * that call and Unit is returned directly.
 */
package app.draratix.coroutines;

import com.draratix.android.sdk.activity.DraraTixBaseViewController;
import com.draratix.android.sdk.utility.DraraTixLog;

import app.measurement.OmAdSession;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.draratix.android.sdk.activity.DraraTixBaseViewController$endOMSession$1", f = "DraraTixBaseViewController.kt", l = {}, m = "invokeSuspend")
public final class EndOMSessionCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    // The controller whose field j is read when the body runs; it is shared by every copy made by
    // create or invoke.
    public final DraraTixBaseViewController stateFirst;

    public EndOMSessionCoroutine(DraraTixBaseViewController controller, Continuation<? super EndOMSessionCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.stateFirst = controller;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        EndOMSessionCoroutine endOMSessionCoroutine = new EndOMSessionCoroutine(stateFirst, (Continuation) continuation);
        return (Continuation<Unit>) (Continuation) endOMSessionCoroutine;
    }

    @Override
    public Object invoke(Object stateFirst, Object stateSecond) {
        CoroutineScope coroutineScope = (CoroutineScope) stateFirst;
        Continuation continuation = (Continuation) stateSecond;
        EndOMSessionCoroutine endOMSessionCoroutine = new EndOMSessionCoroutine(this.stateFirst, continuation);
        return endOMSessionCoroutine.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The suspended marker is fetched but unused, since no step here suspends.
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows if the value passed in is a failed result, so a failure surfaces before any log
        // or session work.
        ResultKt.throwOnFailure(obj);
        DraraTixLog.d("endOMSession");
        OmAdSession omAdSession = stateFirst.j;
        // A null j means there is no session to end; the body still completes normally with Unit.
        if (omAdSession != null) {
            omAdSession.endSession();
        }
        Unit unit = Unit.INSTANCE;
        return unit;
    }
}
