/*
 * Extends DataHolder with a PromoTemplate exposed as the settings property.
 */
package app.campaigns

import app.promo9.PromoTemplate

interface SettingsHolder : DataHolder {

    val settings: PromoTemplate
}
