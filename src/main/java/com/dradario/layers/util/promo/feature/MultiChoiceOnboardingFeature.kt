/*
 * Describes onboarding under the key "multi_choice_onboarding" as an array of screens, each with a
 * type, button text and position. Screens implement equality and hashing by hand over those three
 * fields, so two screens with the same values compare equal and hash alike. ScreenType carries an
 * int value for each name and is tagged with a case-ignoring name policy.
 */
package com.dradario.layers.util.promo.feature

import promo.annotations.FieldAlias
import promo.annotations.PromoName
import com.dradario.custompromos.annotations.model.NamePolicy
import features.Feature

class MultiChoiceOnboardingFeature : Feature {

    override val key = KEY

    /**
     * By default holds exactly one screen, of type PERSONALIZING, with empty button text and
     * position 0; a screen built with no arguments gets GENRES instead.
     */
    @FieldAlias("screens")
    var screens: Array<MultiChoiceOnboardingScreen> =
        arrayOf(MultiChoiceOnboardingScreen(ScreenType.PERSONALIZING))

    companion object {
        const val KEY = "multi_choice_onboarding"
    }

    class MultiChoiceOnboardingScreen(
            @FieldAlias("type")
            var type: ScreenType = ScreenType.GENRES,
            @FieldAlias("button_text")
            var buttonText: String = "",
            @FieldAlias("position")
            var position: Int = 0

    ) {
        /**
         * Checks identity first, then type, buttonText and position in turn; null or any other
         * type gives false.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MultiChoiceOnboardingScreen) return false

            if (type != other.type) return false
            if (buttonText != other.buttonText) return false
            if (position != other.position) return false

            return true
        }

        /**
         * Uses the same three fields as equals, folded with the multiplier 31, so equal screens
         * give equal hashes, as hash-based collections require.
         */
        override fun hashCode(): Int {
            var result = type.hashCode()
            result = 31 * result + buttonText.hashCode()
            result = 31 * result + position
            return result
        }

        override fun toString(): String {
            return "MultiChoiceOnboardingScreen(type=$type, buttonText=$buttonText, position=$position)"
        }
    }

    @PromoName(NamePolicy.IGNORE_CASE)
    enum class ScreenType(val value: Int) {

        /**
         * Values run 0 to 4 in declaration order, the same as the ordinals, but they are held in a
         * separate field.
         */
        GENRES(0), LEVEL(1), PACKS(2), APPS(3), PERSONALIZING(4);
    }

}
