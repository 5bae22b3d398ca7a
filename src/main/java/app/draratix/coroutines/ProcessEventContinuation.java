/*
 * Continuation state for the suspend function processEvent of DraraTixVastViewController; resuming
 * it stores the outcome and calls back into the static i0 with this object.
 */
package app.draratix.coroutines;

import com.draratix.android.sdk.activity.DraraTixVastViewController;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.draratix.android.sdk.activity.DraraTixVastViewController", f = "DraraTixVastViewController.kt", l = {306}, m = "processEvent")
public final class ProcessEventContinuation extends ContinuationImpl {
    // Values kept across suspension points of processEvent
    public Object savedFirst;
    public Object savedSecond;
    public int label;
    public Object result;
    public final DraraTixVastViewController controller;

    public ProcessEventContinuation(DraraTixVastViewController controller, Continuation<? super ProcessEventContinuation> continuation) {
        super((Continuation) continuation);
        this.controller = controller;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the top bit of label and keeps the lower bits, so a label of 1 becomes
        // Integer.MIN_VALUE | 1; i0 then receives this object carrying that label.
        this.label |= Integer.MIN_VALUE;
        return DraraTixVastViewController.i0(this.controller, null, this);
    }
}
