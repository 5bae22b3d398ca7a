// Stand-in for the DraraTix SDK's offer-wall controller
// (com.draratix.android.sdk.activity.DraraTixSeltaNexViewController): its tracker R, as the app's
// coroutines call it.
package com.draratix.android.sdk.activity

import android.app.Activity

abstract class DraraTixSeltaNexViewController(
    b: Activity,
    adStateReporter: StateReporter,
    s: EventDispatcher,
    v: PhotoSaver,
    w: ActivityResultHandler,
    /** Sends the offer wall's tracking calls. */
    @JvmField val R: Tracker,
) : DraraTixBaseViewController(b = b, adStateReporter = adStateReporter, s = s, v = v, w = w) {

    interface Tracker {
        suspend fun trackImpression(url: String)

        suspend fun trackDuration(eventId: String, sessionId: String, duration: String)
    }
}
