/*
 * Feature keyed "animated_onboarding" that carries one enabled flag, false by default.
 */
package com.dradario.layers.util.promo.feature

import promo.annotations.FieldAlias
import features.Feature

class AnimatedOnboardingFeature : Feature {

    override val key = KEY

    @FieldAlias("enabled")
    var enabled: Boolean = false

    companion object {
        const val KEY = "animated_onboarding"
    }
}
