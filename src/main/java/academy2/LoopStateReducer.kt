/*
 * Folds each AcademyState into the congratulations screen state: loaded packs with their progress
 * and premium flag, the current position and the unlocked pack ids are copied in, and every other
 * state returns the state unchanged.
 */
package academy2

import app.academy.state.AcademyCongratulationsState
import app.academy.state.AcademyState
import app.util.parsePackIds

class LoopStateReducer :
    Function2<AcademyCongratulationsState, AcademyState, AcademyCongratulationsState> {
    override operator fun invoke(
        state: AcademyCongratulationsState,
        effect: AcademyState,
    ): AcademyCongratulationsState {
        // There is no else branch, so this compiles only while every AcademyState subtype is
        // handled; a new subtype must be added here.
        return when (effect) {
            is AcademyState.PacksLoaded -> {
                state.copy(
                    packs = effect.packs,
                    packsProgresses = effect.packProgresses,
                    hasUserPremium = effect.hasUserPremium,
                )
            }

            is AcademyState.PositionState -> {
                // wasDefaultPositionChanged compares against the stored position before the copy:
                // stored 0 and new 2 gives true, and sending 2 again gives false.
                state.copy(
                    currentPosition = effect.position,
                    wasDefaultPositionChanged = state.currentPosition != effect.position,
                )
            }

            is AcademyState.Empty,
            is AcademyState.Idle,
            is AcademyState.PackReady,
            is AcademyState.PackSelected,
            is AcademyState.PackSelection,
            -> {
                state
            }

            is AcademyState.PacksUnlocked -> {
                state.copy(
                    unlockedPackIds = effect.unlockedPacks.parsePackIds(),
                )
            }
        }
    }
}
