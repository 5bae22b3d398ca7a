package promo3

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import promo.PromoConfig
import promo2.PromoAction

/**
 * A promo shown as an alert dialog. Showing it reports the impression; it closes either through
 * its action (clicked) or as cancelled.
 */
abstract class BaseDialogPromo<C : PromoConfig>(
    config: C,
    relatedCampaignId: String
) : BasePromoWithLogger<C>(config, relatedCampaignId) {

    private var dialog: AlertDialog? = null

    abstract fun createDialog(activity: Activity): AlertDialog.Builder

    override fun show(activity: Activity) {
        dialog = createDialog(activity).show()
        track(PromoAction.PROMO_IMPRESSION)
    }

    fun closeDialogWithClickAction() {
        dismissDialog()
        track(PromoAction.PROMO_CLICKED)
        track(PromoAction.PROMO_CLOSED)
    }

    fun closeDialogWithCancelAction() {
        dismissDialog()
        track(PromoAction.PROMO_CANCELED)
        track(PromoAction.PROMO_CLOSED)
    }

    private fun dismissDialog() {
        dialog?.dismiss()
        dialog = null
    }
}
