/*
 * Models events over time as a sealed hierarchy; every event except Idle and ErrorOccurred pairs a
 * category name with a pack or pack id.
 */
package app.packs4

import app.model.PackModel
import error.ErrorInfo

// What Happens Over Time
sealed class PackEvent {

    /**
     * Idle is a class rather than an object, so each instance is a distinct value.
     */
    class Idle : PackEvent()

    class PackSelected(val packId: Long, val categoryName: String) : PackEvent()

    class PackOpened(val pack: PackModel, val categoryName: String) : PackEvent()

    class PackClosed(val pack: PackModel, val categoryName: String) : PackEvent()

    /**
     * Two flags, unlike PacksState.ShowTutorial, which keeps only the animation one.
     */
    class TutorialStarted(
        val pack: PackModel,
        val categoryName: String,
        val withTutorial: Boolean,
        val withTutorialAnimation: Boolean
    ): PackEvent()

    class ErrorOccurred(val error: ErrorInfo) : PackEvent()
}
