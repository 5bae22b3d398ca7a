/*
 * A PromoAction that opens its url from the activity and then closes the promo.
 */
package promo4

import android.app.Activity
import app.ui.util2.openViewUri

class OpenUrlPromoAction(
    val url: String,
) : PromoAction {
    override fun perform(activity: Activity, closePromo: () -> Unit) {
        activity.openViewUri(url)
        closePromo()
    }
}
