// Stand-in for the DraraTix SDK's VAST video controller
// (com.draratix.android.sdk.activity.DraraTixVastViewController): the video player and its
// progress tracker, as the app's coroutines call them.
package com.draratix.android.sdk.activity

import android.app.Activity
import android.media.MediaPlayer
import app.draratix.ErrorType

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

    fun interface ErrorReporter {
        fun report(type: ErrorType, message: String, severity: Int)
    }

    /** Leaves the ad after its thank-you page failed to load. */
    fun d0() = finishPresentation()

    fun interface ProgressTracker {
        fun updateProgress(durationMillis: Long, positionMillis: Long)
    }
}
