/*
 * Serializable launch argument for the academy screen: its LaunchSource plus optional pack,
 * category, onboarding and level details, all defaulted.
 */
package academy.model

import java.io.Serializable

class AcademyScreenArgument(
    val source: LaunchSource,
    val isAnimated: Boolean = false,
    val packId: Long = -1L,
    val packName: String = "",
    val packTitle: String = "",
    val categoryTitle: String = "",
    val onboardingPagesCount: Int = 0,
    val levelNumber: Int = 1
) : Serializable {

    enum class LaunchSource {
        OB, PROMO, ACADEMY
    }
}
