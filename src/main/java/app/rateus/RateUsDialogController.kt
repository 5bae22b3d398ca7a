/*
 * Builds the rate-us dialog from the market URL and source inside a block passed to the
 * lifecycle's runOnceWhenResumed, then shows it under a fixed tag. The onClose callback becomes
 * the dialog's primary action and onRate its secondary action.
 */
package app.rateus

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import app.clear.runOnceWhenResumed
import com.dradario.layers.util.promo.rate.RateUsDialog

class RateUsDialogController {

    fun showDialog(
        lifecycle: Lifecycle,
        fragmentManager: FragmentManager,
        onClose: () -> Unit,
        onRate: () -> Unit,
        marketUrl: String,
        source: String
    ) {
        lifecycle.runOnceWhenResumed {
            val dialog = RateUsDialog.newInstance(marketUrl, source)
            dialog.primaryAction = onClose
            dialog.secondaryAction = onRate
            dialog.show(fragmentManager, "RateDialogUs")
        }
    }
}
