/*
 * A PromoAction that opens its url only when it is non-null, and closes the promo either way.
 */
package promo4

import android.app.Activity
import app.ui.util2.openViewUri

class OptionalUrlPromoAction(
    val url: String?,
) : PromoAction {
    override fun perform(activity: Activity, closePromo: () -> Unit) {
        url?.let {
            activity.openViewUri(it)
        }
        closePromo()
    }
}
