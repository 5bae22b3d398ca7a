/*
 * Forwards ad progress to a JavaScript object by evaluating calls on the engine against the object
 * name passed in. reportEvent must come first, because it stores the viewing id and starts
 * tracking. reportAdClose sends the close action once and marks the ad closed; after that, state
 * updates and later close reports are ignored.
 */
package ads.events

import com.draratix.android.sdk.utility.DraraTixLog
import jsengine.JsEngine

class DefaultAdProgressTracking(
    private val jsEngine: JsEngine,
    private val distributorID: String,
    private val userID: String,
    private val offerType: String,
    private val JS_NAME: String,
) : AdStateReporter {

    private var currentViewingId: String? = null
    private var adClosed: Boolean = false

    override suspend fun reportOfferState(state: OfferState) {
        if (adClosed) {
            DraraTixLog.d("Ad progress state change ($state) received after ad finished. Ignoring.")
            return
        }

        // State updates that arrive before reportEvent have no viewing id, so they are only
        // logged.
        if (currentViewingId == null) {
            DraraTixLog.d("Ignore updateAdProgressState - ${state.label}")
            return
        }

        DraraTixLog.d("updateAdProgressState - ${state.label}")
        jsEngine.evaluate("${JS_NAME}.updateAdProgressState('${state.label}', '$currentViewingId')")
    }

    override suspend fun reportEvent(viewingId: String) {
        DraraTixLog.d("startAdProgressTracking - $offerType - $viewingId")
        currentViewingId = viewingId

        // Builds a script object literal from the ids and the offer type, with each value inside
        // single quotes.
        val parameter =
            """
              { 'viewingID': '$viewingId',
                'distributorID': '$distributorID',
                'userID': '$userID', 
                'offerType':'$offerType' } 
              """.trimIndent()
        jsEngine.evaluate("${JS_NAME}.startAdProgressTracking($parameter)")
    }

    override suspend fun reportAdClose(reason: AdCloseReason) {
        DraraTixLog.d("updateAdClosedAction - ${reason.label}")

        if (adClosed) {
            DraraTixLog.e("Ad closed tracking already sent for viewing id: $currentViewingId")
            return
        }

        // The ad is marked closed before anything is sent, so a close that has no viewing id still
        // blocks later updates.
        adClosed = true

        currentViewingId?.let {
            jsEngine.evaluate("${JS_NAME}.updateAdClosedAction('${reason.label}', '$it')")
        }
    }
}
