/*
 * Combines the four zipped initial loads into an onboarding effect, taking only the privacy policy
 * URL from the support tools feature.
 */
package trial.feature

import app.purchase.state.PurchaseState
import com.dradario.layers.util.promo.feature.OnboardingFeature
import com.dradario.layers.util.promo.feature.SupportToolsFeature

internal val initialDataCombiner: (OnboardingFeature, SupportToolsFeature, List<String>, Boolean) -> PurchaseState =
        { onboarding, supportTools, academy, isTutorial -> PurchaseState.Onboarding(onboarding, academy, supportTools.privacyPolicyUrl, isTutorial) }
