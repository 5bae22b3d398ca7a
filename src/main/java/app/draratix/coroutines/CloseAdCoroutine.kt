/*
 * Closes the controller's ad with the CLOSE_AD reason when run from a coroutine.
 */
package app.draratix.coroutines

import ads.events.AdCloseReason
import com.draratix.android.sdk.activity.DraraTixBaseViewController

internal class CloseAdCoroutine(
    private val controller: DraraTixBaseViewController
) {
    suspend fun run() {
        controller.closeAd(AdCloseReason.CLOSE_AD)
    }
}
