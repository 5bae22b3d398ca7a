/*
 * Reports an ad's close reason, a named event or an offer state, each completing through a Kotlin
 * Continuation that receives Unit.
 */
package ads.events;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

public interface AdStateReporter {
    Object reportAdClose(AdCloseReason adCloseReason, Continuation<? super Unit> continuation);

    Object reportEvent(String event, Continuation<? super Unit> continuation);

    Object reportOfferState(OfferState offerState, Continuation<? super Unit> continuation);
}
