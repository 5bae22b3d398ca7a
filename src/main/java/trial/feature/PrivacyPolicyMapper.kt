/*
 * Wraps the support tools' privacy policy URL in a URL effect.
 */
package trial.feature

import app.purchase.state.PurchaseState
import com.dradario.layers.util.promo.feature.SupportToolsFeature

internal val privacyPolicyMapper: (SupportToolsFeature) -> PurchaseState = {
    PurchaseState.Url(it.privacyPolicyUrl)
}
