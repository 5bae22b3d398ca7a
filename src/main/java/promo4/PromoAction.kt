/*
 * Contract for promo actions, each given the host activity and a closePromo callback to invoke.
 */
package promo4

import android.app.Activity

interface PromoAction {
    fun perform(activity: Activity, closePromo: () -> Unit)
}
