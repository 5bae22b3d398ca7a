/*
 * Shows a notification promo as a one-button alert dialog that cannot be cancelled. Its button
 * runs the strategy registered for the related campaign.
 */
package promo3

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import app.promo.model.NotificationPromo
import promo2.StrategyRegistry

class AlertPromo2(
    config: NotificationPromo,
    relatedCampaignId: String
) : BaseDialogPromo<NotificationPromo>(config, relatedCampaignId) {

    override fun createDialog(activity: Activity): AlertDialog.Builder {
        // With setCancelable(false), only the button closes the dialog. The strategy is handed
        // closeDialogWithClickAction by reference together with the activity.
        return AlertDialog.Builder(activity)
            .setMessage(config.bodyText)
            .setTitle(config.titleText)
            .setCancelable(false)
            .setPositiveButton(config.closeButtonText) { _, _ ->
                StrategyRegistry.getStrategy(relatedCampaignId).perform(activity, ::closeDialogWithClickAction)
            }
    }
}
