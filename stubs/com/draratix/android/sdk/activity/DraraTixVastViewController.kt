// Stand-in for the DraraTix SDK's VAST video controller
// (com.draratix.android.sdk.activity.DraraTixVastViewController): the video player and its
// progress tracker, as the app's coroutines call them.
package com.draratix.android.sdk.activity

import android.app.Activity
import android.media.MediaPlayer

abstract class DraraTixVastViewController(
    b: Activity,
    adStateReporter: StateReporter,
    s: EventDispatcher,
    v: PhotoSaver,
    w: ActivityResultHandler,
    val player: MediaPlayer,
    val progressTracker: ProgressTracker,
) : DraraTixBaseViewController(b = b, adStateReporter = adStateReporter, s = s, v = v, w = w) {

    fun interface ProgressTracker {
        fun updateProgress(durationMillis: Long, positionMillis: Long)
    }
}
