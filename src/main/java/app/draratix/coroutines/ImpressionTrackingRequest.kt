/*
 * Wraps one impression-tracking call as a suspendable, invokable object that passes the stored
 * impression URL on unchanged.
 */
package app.draratix.coroutines

import com.draratix.android.sdk.activity.DraraTixSeltaNexViewController

class ImpressionTrackingRequest(private val controller: DraraTixSeltaNexViewController,
                                        private val impressionUrl: String) {
    suspend operator fun invoke() {
        controller.R.trackImpression(impressionUrl)
    }
}
