// Stand-in for the DraraTix SDK's VAST video controller
// (com.draratix.android.sdk.activity.DraraTixVastViewController): the video player and its
// progress tracker, as the app's coroutines call them.
package com.draratix.android.sdk.activity

import android.app.Activity
import android.content.Context
import android.media.MediaPlayer
import android.view.View
import android.widget.VideoView
import android.widget.FrameLayout
import android.widget.TextView
import com.draratix.android.sdk.assert_.ThreadAssert
import com.draratix.android.sdk.internal.notInStandIn
import kotlin.coroutines.Continuation
import kotlinx.coroutines.Job

abstract class DraraTixVastViewController(
    b: Activity,
    adStateReporter: StateReporter,
    s: EventDispatcher,
    v: PhotoSaver,
    w: ActivityResultHandler,
    val player: MediaPlayer,
    val progressTracker: ProgressTracker,
    /** Reports client errors to the ad server. */
    @JvmField val S: ErrorReporter,
) : DraraTixBaseViewController(b = b, adStateReporter = adStateReporter, s = s, v = v, w = w) {

    /** Shows the time left of the video, set once the controller has made its views. */
    lateinit var durationLabel: DurationLabel

    /** The skip button, while the ad may be skipped. */
    var skipButton: SkipButton? = null

    /** Formats a time in milliseconds as minutes and seconds, e.g. 0:05. */
    fun interface TimeFormatter {
        fun format(millis: Int): String

        companion object {
            val MINUTES_SECONDS = TimeFormatter { millis ->
                val seconds = millis / 1000
                "%d:%02d".format(seconds / 60, seconds % 60)
            }
        }
    }

    class DurationLabel(
        val textView: TextView,
        val formatter: TimeFormatter = TimeFormatter.MINUTES_SECONDS,
    )

    /** The skip button: its countdown text, the skip offset and the state of its showing. */
    class SkipButton(
        context: Context,
        val skipOffset: Int,
        val threadAssert: ThreadAssert,
        val timeFormatter: TimeFormatter = TimeFormatter.MINUTES_SECONDS,
    ) : FrameLayout(context) {
        val textView = TextView(context).also { addView(it) }
        var elapsedTime = 0
        var remainingTime = 0
        var skipAvailable = false
        var keepVisible = false
        var hidden = false
        var listener: Listener? = null

        interface Listener {
            fun onSkipAvailable()

            fun onShown()

            fun onHidden()
        }
    }

    /** Leaves the ad after its thank-you page failed to load. */
    fun d0() = finishPresentation()

    fun interface ProgressTracker {
        fun updateProgress(durationMillis: Long, positionMillis: Long)
    }

    // Declarations only, as the first commit's app/draratix/coroutines/CompleteVideoCoroutine
    // calls them: that coroutine has no caller.
    abstract fun setVideoActive(active: Boolean)
    abstract fun stopPlayback()
    abstract val vastFullScreenWebPlayer: FullScreenWebPlayer?
    abstract val videoTracker: VideoTracker
    abstract fun videoView(): VideoView
    abstract fun endCardView(): View
    abstract val controlsView: View?
    abstract val overlayView: View?
    abstract val threadAssert: ThreadAssert
    abstract val catalogFrame: String?
    abstract val catalogView: CatalogView
    abstract var catalogFrameJob: Job?

    interface FullScreenWebPlayer {
        fun onVideoCompleted()
        fun onVideoFinished()
    }

    interface VideoTracker {
        suspend fun trackCompletion(duration: Int, position: Int)
        suspend fun trackThankYou()
    }

    interface CatalogView {
        var visibility: Int
        fun loadCatalogFrame(html: String)
    }

    companion object {
        /** The SDK's processEvent, which the first commit's ProcessEventContinuation resumes. */
        @JvmStatic
        fun i0(controller: DraraTixVastViewController, event: Any?, continuation: Continuation<*>): Any? = notInStandIn()
    }
}
