/*
 * Stores which onboarding layout to use under the key "onboarding_type", defaulting to
 * MULTI_CHOICE.
 */
package com.dradario.layers.util.promo.feature

import com.dradario.custompromos.annotations.model.NamePolicy
import features.Feature
import promo.annotations.FieldAlias
import promo.annotations.PromoName

class OnboardingTypeFeature : Feature {

    /**
     * The enum carries PromoName with IGNORE_CASE, and its three constants are the only values the
     * type field can hold.
     */
    @PromoName(NamePolicy.IGNORE_CASE)
    enum class Type {
        MULTI_PAGE,
        MULTI_CHOICE,
        SHORT
    }

    override val key: String = KEY

    @FieldAlias("type")
    var type: Type = Type.MULTI_CHOICE

    companion object {
        const val KEY = "onboarding_type"
    }
}
