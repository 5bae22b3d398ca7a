/*
 * Holds the current ad state, starting as not presenting, logs each change, and reports its label
 * as the presentation status.
 */
package app.presentation

import com.draratix.android.sdk.utility.DraraTixLog

class AdStateController : PresentationStateHolder {

    private var adState: AdState = AdState.NotPresenting

    override fun setAdState(adState: AdState) {
        this.adState = adState
        DraraTixLog.d("Ad State set to:  ${adState.label}")
    }


    override fun getPresentationStatus(): String = adState.label

}
