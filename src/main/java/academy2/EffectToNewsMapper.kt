/*
 * Turns an AcademyState into the one-off AcademyEffect that should follow it, or null when that
 * state calls for none; the result is chosen from the AcademyState alone. Pack selection branches
 * on whether the pack has recorded progress, a ready pack leads to its current level, and the
 * idle, selected and unlocked states map one to one onto finishing, unlocking and joining effects.
 */
package academy2

import app.academy.state.AcademyCongratulationsState
import app.academy.state.AcademyEffect
import app.academy.state.AcademyIntent
import app.academy.state.AcademyState

class EffectToNewsMapper :
    (AcademyIntent, AcademyState, AcademyCongratulationsState) -> AcademyEffect? {

    override operator fun invoke(
        action: AcademyIntent,
        effect: AcademyState,
        state: AcademyCongratulationsState,
    ): AcademyEffect? {
        return when {
            effect is AcademyState.PackSelection -> {
                // Progress counts only when at least one star is recorded: a null progress or 0
                // stars falls through to PackNavigated, while 3 stars leads to LevelReached.
                val hasProgress = effect.packProgress?.totalStarsCount ?: 0 > 0
                if (hasProgress) {
                    // Without progress data the level defaults to 1; isCurrentPack is true only
                    // when the chosen pack is the one the screen started from.
                    val levelTab = effect.packProgress?.currentLevel ?: 1
                    val isCurrentPack = effect.packModel.id == effect.initialPack.id
                    AcademyEffect.LevelReached(
                        effect.packModel,
                        effect.categoryName,
                        levelTab,
                        isCurrentPack,
                    )
                } else {
                    AcademyEffect.PackNavigated(effect.packModel, effect.categoryName)
                }
            }

            effect is AcademyState.PackReady -> {
                // The same fallback applies here: a pack with no progress opens at level 1.
                val levelTab = effect.packProgress?.currentLevel ?: 1
                AcademyEffect.LevelNavigated(
                    effect.packModel,
                    effect.categoryName,
                    levelTab,
                )
            }

            else -> when (effect) {
                is AcademyState.Idle -> AcademyEffect.Finished()
                is AcademyState.PackSelected -> AcademyEffect.PackUnlocked(
                    effect.pack,
                    effect.categoryName,
                )

                is AcademyState.PacksUnlocked -> AcademyEffect.PackJoined(
                    effect.packId,
                    effect.categoryName,
                )

                else -> null
            }
        }
    }
}
