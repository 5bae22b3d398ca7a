/*
 * Extends PromoConfig with access to the campaign's target users.
 */
package app.promo.model

import app.campaigns.TargetUsers
import promo.PromoConfig

interface Promo : PromoConfig {
    fun getTargetUsers(): TargetUsers
}
