/*
 * Holds the state for a trial purchase screen, built from an AcademyScreenArgument. fromArgument
 * copies the pack, category and level fields into CompositionContent, turns the launch source into
 * a PromoType2 through mapPurchaseSource, and carries over the onboarding page count. Every other
 * field keeps its default: an empty list, empty strings, zero or false. Text content, sku and
 * price therefore stay blank until a copy of the state replaces them.
 */
package app.purchase.state

import academy.model.AcademyScreenArgument
import onboarding.PromoType2

data class TrialState(
    val purchaseSource: PromoType2,
    val compositionContent: CompositionContent,
    val packsWithAcademy: List<String> = emptyList(),
    val content: DefaultContent = DefaultContent(),
    val sku: String = "",
    val price: String = "",
    val onboardinPagesCount: Int = 0,
    val withTutorialAnimation: Boolean = false,
) {
    data class DefaultContent(
        val title: String = "",
        val benefitsBold: String = "",
        val benefitsRegular: String = "",
        val switchText: String = "",
        val buttonText: String = "",
        val priceDetails: String = "",
        val privacyPolicy: String = "",
        val privacyPolicyLink: String = "",
    )

    /**
     * Pack, category and level details from the argument; unlike DefaultContent, every field is
     * required.
     */
    data class CompositionContent(
        val packId: Long,
        val packTitle: String,
        val packName: String,
        val categoryName: String,
        val levelNumber: Int,
    )

    companion object {
        fun fromArgument(argument: AcademyScreenArgument): TrialState {
            return TrialState(
                purchaseSource = mapPurchaseSource(argument.source),
                compositionContent = CompositionContent(
                    packId = argument.packId,
                    packTitle = argument.packTitle,
                    packName = argument.packName,
                    categoryName = argument.categoryTitle,
                    levelNumber = argument.levelNumber
                ),
                onboardinPagesCount = argument.onboardingPagesCount
            )
        }

        /**
         * The when has no else, so it must cover every LaunchSource. OB maps to ONBOADRING, PROMO
         * to PREMIUM_PROMO and ACADEMY to ACADEMY.
         */
        fun mapPurchaseSource(source: AcademyScreenArgument.LaunchSource): PromoType2 {
            return when (source) {
                AcademyScreenArgument.LaunchSource.OB -> PromoType2.ONBOADRING
                AcademyScreenArgument.LaunchSource.PROMO -> PromoType2.PREMIUM_PROMO
                AcademyScreenArgument.LaunchSource.ACADEMY -> PromoType2.ACADEMY
            }
        }
    }
}
