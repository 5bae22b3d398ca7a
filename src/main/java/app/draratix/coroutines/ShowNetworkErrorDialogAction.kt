/*
 * Serves as a no-argument callback that reports ERROR_DIALOG_OK and then finishes the
 * presentation.
 */
package app.draratix.coroutines

import ads.events.AdCloseReason
import com.draratix.android.sdk.activity.DraraTixBaseViewController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ShowNetworkErrorDialogAction(
    private val controller: DraraTixBaseViewController
) : () -> Unit {
    override fun invoke() {
        // The work is launched on the main dispatcher in the controller's scope, so invoke returns
        // before the report runs.
        controller.launch(Dispatchers.Main) {
            controller.adStateReporter.reportCloseReason(AdCloseReason.ERROR_DIALOG_OK)
            controller.finishPresentation()
        }
    }
}
