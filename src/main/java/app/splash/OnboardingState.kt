/*
 * Sealed set of onboarding screens: a privacy consent step with its params, a hidden state, or an
 * onboarding of a given type with an animation flag.
 */
package app.splash

import com.dradario.layers.util.promo.feature.OnboardingTypeFeature
import gdpr.consent.PrivacyParams

sealed class OnboardingState {
    class PrivacyConsent(val privacyParams: PrivacyParams) : OnboardingState()
    object Hidden : OnboardingState()
    class OnboardingTypeState(val type: OnboardingTypeFeature.Type, val isAnimated: Boolean) : OnboardingState()
}
