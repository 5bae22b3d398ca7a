// Stand-in for the DraraTix SDK's offer-wall controller
// (com.draratix.android.sdk.activity.DraraTixSeltaNexViewController): its tracker R, as the app's
// coroutines call it.
package com.draratix.android.sdk.activity

import ads.events.OfferCompletionResult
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

    /** Set once the offer is completed. */
    @JvmField
    var B: Boolean = false

    /** The SDK config JSON the offer wall was started with. */
    var P: String = ""

    /** Offer states go to the same reporter as the other controllers'. */
    val h: StateReporter get() = adStateReporter

    class Offer(val adId: AtomicReference<String>)

    override fun P(sdkConfigJson: String) {
        P = sdkConfigJson
    }

    /** Whether the user may close the offer wall now. */
    fun O(closable: Boolean) {
        canClose = closable
    }

    /** Leaves the offer wall after its catalog frame failed to load. */
    fun c0() = finishPresentation()

    interface Tracker {
        suspend fun trackImpression(url: String)

        suspend fun trackDuration(eventId: String, sessionId: String, duration: String)

        suspend fun fetchThankYouResult(sdkConfig: String, redirectUrl: String, token: String, requestId: String): OfferCompletionResult
    }
}
