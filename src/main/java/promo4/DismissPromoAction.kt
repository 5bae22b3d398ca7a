/*
 * A PromoAction that only closes the promo and leaves the activity untouched.
 */
package promo4

import android.app.Activity

class DismissPromoAction : PromoAction {
    override fun perform(activity: Activity, closePromo: () -> Unit) {
        closePromo()
    }
}
