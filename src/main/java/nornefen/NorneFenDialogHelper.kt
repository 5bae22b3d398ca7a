/*
 * Creates and shows the pack unlock dialog, or later re-attaches analytics and callbacks to one
 * already attached. showDialogWhenReady waits for a resumed lifecycle, builds the dialog from
 * NorneFenArgs and shows it under the tag NorneFenDialog. updateDialogListeners finds the dialog
 * again by that same string, so both tags must stay equal.
 */
package nornefen

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import app.clear.runOnceWhenResumed
import com.dradario.layers.common.ui.dialog.unlock.NorneFenDialog
import analytics.Analytics

class NorneFenDialogHelper {

    fun updateDialogListeners(
        fragmentManager: FragmentManager,
        analyst: Analytics,
        onWatchRewardListener: ((packId: Long, categoryName: String) -> Unit)?,
        onPurchaseListener: ((packId: Long, categoryName: String) -> Unit)?
    ) {
        // When no fragment with this tag is attached, the result is null and every following safe
        // call does nothing.
        val dialog = fragmentManager.findFragmentByTag("NorneFenDialog") as NorneFenDialog?
        dialog?.initAnalytics(analyst)
        dialog?.unlockCallback = onWatchRewardListener
        dialog?.secondaryCallback = onPurchaseListener
    }

    fun showDialogWhenReady(
        lifecycle: Lifecycle,
        fragmentManager: FragmentManager,
        args: NorneFenArgs,
        analyst: Analytics,
        onWatchRewardListener: ((packId: Long, categoryName: String) -> Unit)?,
        onPurchaseListener: ((packId: Long, categoryName: String) -> Unit)?
    ) {
        lifecycle.runOnceWhenResumed {
            val dialog: NorneFenDialog = NorneFenDialog.newInstance(
                args.packId,
                args.packTitle,
                args.packCoverUrl,
                args.packGenre,
                args.categoryName
            )
            // Analytics and both callbacks are assigned before show, so they are already set when
            // the dialog first appears.
            dialog.initAnalytics(analyst)
            dialog.unlockCallback = onWatchRewardListener
            dialog.secondaryCallback = onPurchaseListener
            dialog.show(fragmentManager, "NorneFenDialog")
        }
    }

    /**
     * Values are passed to NorneFenDialog.newInstance in this exact order.
     */
    class NorneFenArgs(
        val packId: Long,
        val packTitle: String,
        val packCoverUrl: String,
        val packGenre: String,
        val categoryName: String
    )

}
