/*
 * Wraps one duration-tracking call as a suspendable, invokable object that reports the stored
 * event and session with a fixed duration string of "0".
 */
package app.draratix.coroutines

import com.draratix.android.sdk.activity.DraraTixSeltaNexViewController

class DurationTrackingRequest(private val controller: DraraTixSeltaNexViewController,
                                      private val eventId: String,
                                      private val sessionId: String) {
    suspend operator fun invoke() {
        controller.R.trackDuration(eventId, sessionId, "0")
    }
}
