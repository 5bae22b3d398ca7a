// Stand-in for the DraraTix SDK's offer-wall controller
// (com.draratix.android.sdk.activity.DraraTixSeltaNexViewController): its tracker R, as the app's
// coroutines call it.
package com.draratix.android.sdk.activity

import android.app.Activity
import app.tracking2.AdLoadResult
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.Flow

abstract class DraraTixSeltaNexViewController(
    b: Activity,
    adStateReporter: StateReporter,
    s: EventDispatcher,
    v: PhotoSaver,
    w: ActivityResultHandler,
    /** Sends the offer wall's tracking calls. */
    @JvmField val R: Tracker,
    /** The offer being shown. */
    @JvmField val Q: Offer,
    /** Reports client errors to the ad server. */
    @JvmField val T: ErrorReporter,
    /** Results of loading the offer wall's catalog frame. */
    @JvmField val U: Flow<AdLoadResult>,
) : DraraTixBaseViewController(b = b, adStateReporter = adStateReporter, s = s, v = v, w = w) {

    /** The completion URL for the thank-you page. */
    @JvmField
    var C: String? = null

    class Offer(val adId: AtomicReference<String>)

    /** Leaves the offer wall after its catalog frame failed to load. */
    fun c0() = finishPresentation()

    interface Tracker {
        suspend fun trackImpression(url: String)

        suspend fun trackDuration(eventId: String, sessionId: String, duration: String)
    }
}
