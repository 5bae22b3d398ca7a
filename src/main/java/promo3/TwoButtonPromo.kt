/*
 * Shows a system alert promo as a two-button dialog that cannot be cancelled. The action button
 * runs the campaign's registered strategy and hands it closeDialogWithClickAction. The close
 * button ends the dialog through closeDialogWithCancelAction.
 */
package promo3

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import app.promo.model.SystemAlertPromo
import promo2.StrategyRegistry

open class TwoButtonPromo(
        config: SystemAlertPromo,
        relatedCampaignId: String
) : BaseDialogPromo<SystemAlertPromo>(config,relatedCampaignId) {

    override fun createDialog(activity: Activity): AlertDialog.Builder {
        // Back presses and outside taps cannot dismiss this dialog, so one of the two buttons
        // always decides how it closes.
        return AlertDialog.Builder(activity)
                .setMessage(config.bodyText)
                .setTitle(config.titleText)
                .setCancelable(false)
                .setPositiveButton(config.actionButtonText) { _, _ ->
                    StrategyRegistry.getStrategy(relatedCampaignId).perform(activity, ::closeDialogWithClickAction)
                }
                .setNegativeButton(config.closeButtonText) { _, _ ->
                    closeDialogWithCancelAction()
                }
    }
}
