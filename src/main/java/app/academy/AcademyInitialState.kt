/*
 * Groups saved loops with flags for the hand hint, first-level tip and last-level status.
 */
package app.academy

import app.loop.model.SavedLoopModel

data class AcademyInitialState(
    val savedLoops: List<SavedLoopModel>,
    val shouldShowAcademyHand: Boolean,
    val shouldShowFirstLevelTip: Boolean,
    val isLastLevel: Boolean,
    val isLastLevelCompleted: Boolean
)
