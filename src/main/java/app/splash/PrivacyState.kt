/*
 * Sealed outcomes of the privacy step: dismissed, declined, params to show, or an onboarding
 * prompt with a type and an animation flag.
 */
package app.splash

import com.dradario.layers.util.promo.feature.OnboardingTypeFeature
import gdpr.consent.PrivacyParams

sealed class PrivacyState {
    /**
     * Dismissed and Declined carry no data, so each is a single object instance.
     */
    object Dismissed : PrivacyState()
    object Declined : PrivacyState()

    class PrivacyParamsState(val privacyParams: PrivacyParams) : PrivacyState()
    class OnboardingPrompt(val type: OnboardingTypeFeature.Type, val isAnimated: Boolean) : PrivacyState()
}
