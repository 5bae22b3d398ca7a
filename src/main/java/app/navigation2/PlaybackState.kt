/*
 * Sealed hierarchy of playback states, so a when over it can be exhaustive; payloads range from a
 * pack ready to play to an error or a tutorial dialog.
 */
package app.navigation2

import app.model.PackModel
import error.ErrorInfo
import pack.ui.RensaTroModel

sealed class PlaybackState {
    /**
     * Only this state and PlaybackPaused carry tutorial flags, and only this one also carries a
     * RensaTroModel.
     */
    class PlaybackReady(
        val pack: PackModel,
        val rensaTroModel: RensaTroModel,
        val categoryName: String,
        val withTutorial: Boolean,
        val withTutorialAnimation: Boolean
    ) : PlaybackState()

    /**
     * A class rather than an object, so each instance is distinct and equality is by identity.
     */
    class PlaybackIdle : PlaybackState()
    class PlaybackRecording(
        val packId: Long,
        val categoryName: String
    ) : PlaybackState()

    class PlaybackStopped(
        val categoryId: Long,
        val categoryName: String
    ) : PlaybackState()

    class PlaybackError(
        val error: ErrorInfo
    ) : PlaybackState()

    class PlaybackPaused(
        val pack: PackModel,
        val categoryName: String,
        val withTutorial: Boolean,
        val withTutorialAnimation: Boolean
    ) : PlaybackState()

    class PlaybackTitled(
        val title: String,
        val hint: String
    ) : PlaybackState()

    class TutorialDialog(
        val header: String,
        val desc: String,
        val btn: String,
        val url: String
    ) : PlaybackState()

    class PlaybackPreparing(val pack: PackModel, val categoryName: String) : PlaybackState()
    class PlaybackSeeking(val pack: PackModel, val categoryName: String) : PlaybackState()
    /**
     * The only singleton here, so one instance is shared and can be matched with == as well as is.
     */
    object PlaybackFinished : PlaybackState()
}
